package com.quavino.common.base.api.entity.enu.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.quavino.common.base.api.entity.enu.inter.ICodeNameEnum;

import java.io.IOException;

/**
 * @Description 按 code 反序列化枚举
 */
public class CodeNameEnumDeserializer extends JsonDeserializer<ICodeNameEnum> implements ContextualDeserializer {

    private JavaType type;

    protected CodeNameEnumDeserializer(JavaType type) {
        this.type = type;
    }

    public CodeNameEnumDeserializer() {
        this(null);
    }

    @Override
    public ICodeNameEnum deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        JsonNode node = p.getCodec().readTree(p);
        int code = node.get("code").asInt();
        if (null == type) {
            throw new IllegalStateException("Type information not available");
        }
        for (Object editEnum : type.getRawClass().getEnumConstants()) {
            if (((ICodeNameEnum) editEnum).getCode()==(code)) {
                return (ICodeNameEnum) editEnum;
            }
        }
        throw new IllegalArgumentException("Unknown enum code: " + code);
    }

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt,
                                                BeanProperty property) {
        // 根值反序列化时没有属性，改用上下文中的类型
        JavaType type = property != null ? property.getType() : ctxt.getContextualType();
        return new CodeNameEnumDeserializer(type);
    }
}
