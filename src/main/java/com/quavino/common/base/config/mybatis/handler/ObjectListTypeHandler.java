/*
 * MyBatis-Plus JSON type handler that writes any value with fastjson and reads it back using the
 * generic type declared on the mapped entity field.
 */
package com.quavino.common.base.config.mybatis.handler;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.handlers.AbstractJsonTypeHandler;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.commons.lang3.StringUtils;

public class ObjectListTypeHandler extends AbstractJsonTypeHandler<Object> {

    /**
     * Set only by the two-argument constructor; with the one-argument one it stays null.
     */
    Field field;

    public ObjectListTypeHandler(Class<?> type) {
        super(type);
    }

    public ObjectListTypeHandler(Class<?> type, Field field) {
        super(type, field);
        this.field = field;
    }

    @Override
    public Object parse(String json) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        // 按字段声明的泛型元素类型反序列化为 List，与 toJson 同用 fastjson
        Type genericType = field.getGenericType();
        if (genericType instanceof ParameterizedType) {
            return JSON.parseObject(json, genericType);
        }
        // A field with no type arguments, such as a raw List, cannot be parsed and fails here.
        throw new RuntimeException("JSON 反序列化错误: ");

    }

    @Override
    public String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
