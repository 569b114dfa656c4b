/*
 * Demonstration enum whose constants are written to JSON as an object with code and name, then
 * read back by code through the two custom Jackson handlers.
 */
package com.quavino.common.base.api.entity.enu;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.quavino.common.base.api.entity.enu.inter.ICodeNameEnum;
import com.quavino.common.base.api.entity.enu.serializer.CodeNameEnumDeserializer;
import com.quavino.common.base.api.entity.enu.serializer.CodeNameEnumSerializer;

import lombok.Getter;

/**
 * 演示的代码，无实际作用 模拟枚举值用
 */
@Getter
@JsonSerialize(using = CodeNameEnumSerializer.class)
@JsonDeserialize(using = CodeNameEnumDeserializer.class)
public enum TestEnum implements ICodeNameEnum {
    /**
     * Codes here differ from TestConstant, where 0 is women and 2 is unknown. Code 1, for example,
     * is serialised as {"code":1,"name":"男"} and read back as MAN.
     */
    UNKNOWN(0, "未知"),
    MAN(1, "男"),
    WOMEN(2, "女"),
    ;

    private final int code;
    private final String name;

    TestEnum(int code, String name) {
        this.code = code;
        this.name = name;
    }
}
