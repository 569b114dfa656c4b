/*
 * Imitates an enum with final static instances. Each private constructor call registers the new
 * instance in LIST, and getList exposes that list read-only so CodeNameEnumDeserializer can find a
 * constant by its code.
 */
package com.quavino.common.base.api.entity.enu;

import com.quavino.common.base.api.entity.enu.inter.ACodeNameConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一次性常量 模拟枚举值用
 */
public final class TestConstant extends ACodeNameConstant {

    /**
     * 缓存的容器
     */
    private static final List<TestConstant> LIST = new ArrayList<>();

    /**
     * LIST must be declared above these constants, because static fields initialise in text order
     * and the constructors would otherwise add to a null list. LIST then holds WOMEN, MAN and
     * UNKNOWN in that order.
     */
    public static final TestConstant WOMEN = new TestConstant(0, "女");
    public static final TestConstant MAN = new TestConstant(1, "男");
    public static final TestConstant UNKNOWN = new TestConstant(2, "未知");


    private TestConstant(int code, String name) {
        super(code, name);
        LIST.add(this);
    }


    /**
     * This hides the static getList of ACodeNameConstant, and the deserializer finds this one by
     * name on TestConstant.
     */
    public static List<TestConstant> getList() {
        //注意：这个地方返回的应该如枚举的values一样是不变的，所以返回不可变的List
        return Collections.unmodifiableList(LIST);
    }
}
