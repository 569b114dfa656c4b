/*
 * Jackson deserializer that turns a JSON object into an enum constant or an ACodeNameConstant
 * instance by its code field. Jackson first creates it through the no-argument constructor, then
 * calls createContextual, which returns a new instance holding the target type. deserialize uses
 * that type to gather candidates, from getEnumConstants for enums or from the class's static
 * getList for constants. It then returns the first candidate whose code matches.
 */
package com.quavino.common.base.api.entity.enu.serializer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.BeanProperty;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.ContextualDeserializer;
import com.quavino.common.base.api.entity.enu.inter.ACodeNameConstant;
import com.quavino.common.base.api.entity.enu.inter.ICodeNameEnum;

import java.io.IOException;
import java.util.List;

import org.springframework.util.ReflectionUtils;

/**
 * @Description 按 code 反序列化枚举，以及 ACodeNameConstant 常量
 */
public class CodeNameEnumDeserializer extends JsonDeserializer<Object> implements ContextualDeserializer {

    /**
     * Target type. It stays null in an instance that was never contextualised, and deserialize
     * then throws instead of matching.
     */
    private JavaType type;

    protected CodeNameEnumDeserializer(JavaType type) {
        this.type = type;
    }

    public CodeNameEnumDeserializer() {
        this(null);
    }

    @Override
    public Object deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // The whole value is read as a tree, so the input must be an object with a code field.
        // asInt turns a text code such as "1" into 1, and non-numeric text into 0.
        JsonNode node = p.getCodec().readTree(p);
        int code = node.get("code").asInt();
        if (null == type) {
            throw new IllegalStateException("Type information not available");
        }
        Class<?> clz = type.getRawClass();
        // 常量类没有枚举值，取其 getList 返回的常量
        Object[] constants = ACodeNameConstant.class.isAssignableFrom(clz)
                ? ((List<?>) ReflectionUtils.invokeMethod(ReflectionUtils.findMethod(clz, "getList"), null)).toArray()
                : clz.getEnumConstants();
        // Each candidate is either an ICodeNameEnum or an ACodeNameConstant. For input code 1 on
        // TestEnum, the loop passes UNKNOWN (0) and returns MAN (1).
        for (Object constant : constants) {
            if ((constant instanceof ICodeNameEnum ? ((ICodeNameEnum) constant).getCode() : ((ACodeNameConstant) constant).getCode()) == code) {
                return constant;
            }
        }
        // Reached when no candidate matched, including when the candidate list is empty.
        throw new IllegalArgumentException("Unknown enum code: " + code);
    }

    @Override
    public JsonDeserializer<?> createContextual(DeserializationContext ctxt,
                                                BeanProperty property) {
        // 用上下文中的类型：根值没有属性，集合属性的类型是集合而不是元素
        JavaType type = ctxt.getContextualType();
        // Each contextual call yields a separate instance, so the instance built from the
        // annotation keeps its null type.
        return new CodeNameEnumDeserializer(type);
    }
}
