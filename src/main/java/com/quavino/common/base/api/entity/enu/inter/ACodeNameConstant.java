/*
 * Base for classes that imitate enums with static instances holding an immutable code and name.
 * Jackson reads them through CodeNameEnumDeserializer, which calls the subclass's static getList
 * to find a match.
 */
package com.quavino.common.base.api.entity.enu.inter;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.quavino.common.base.api.entity.enu.serializer.CodeNameEnumDeserializer;

import java.util.Collections;
import java.util.List;

import lombok.Getter;

/**
 * 带 code 和 name 的常量基类，用常量模拟枚举
 */
@Getter
@JsonDeserialize(using = CodeNameEnumDeserializer.class)
public abstract class ACodeNameConstant {


    protected final int code;
    protected final String name;

    protected ACodeNameConstant(int code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 返回集合
     */
    protected static List<? extends ACodeNameConstant> getList() {
        // Being static, this method cannot be overridden, only hidden. A subclass without its own
        // getList gives the deserializer this empty list, so no code would match.
        return Collections.emptyList();
    }

}
