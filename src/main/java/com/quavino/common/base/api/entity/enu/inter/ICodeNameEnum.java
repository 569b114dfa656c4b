/*
 * Contract for enums that expose an int code and a name, the two values the custom serializer
 * writes and the deserializer matches on.
 */
package com.quavino.common.base.api.entity.enu.inter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quavino.common.base.api.entity.enu.serializer.CodeNameEnumDeserializer;

/**
 * 带 code 和 name 的枚举接口
 */
@JsonDeserialize(using = CodeNameEnumDeserializer.class)
public interface ICodeNameEnum {
    int getCode();

    String getName();
}
