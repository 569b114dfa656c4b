/*
 * Jackson serializer that writes any ICodeNameEnum as a two-field object, for example MAN as
 * {"code":1,"name":"男"}. This matches the shape CodeNameEnumDeserializer reads back.
 */
package com.quavino.common.base.api.entity.enu.serializer;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.quavino.common.base.api.entity.enu.inter.ICodeNameEnum;

import java.io.IOException;

/**
 * @Description 序列化
 */
public class CodeNameEnumSerializer extends JsonSerializer<ICodeNameEnum> {

    @Override
    public void serialize(ICodeNameEnum icne, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeStartObject();
        gen.writeNumberField("code", icne.getCode());
        // writeObjectField writes a null name as JSON null.
        gen.writeObjectField("name", icne.getName());
        gen.writeEndObject();
    }
}
