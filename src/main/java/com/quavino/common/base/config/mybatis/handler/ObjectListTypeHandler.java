package com.quavino.common.base.config.mybatis.handler;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.handlers.AbstractJsonTypeHandler;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ObjectListTypeHandler extends AbstractJsonTypeHandler<Object> {

    ObjectMapper objectMapper = new ObjectMapper();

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
        // 按字段声明的泛型元素类型反序列化为 List
        Type genericType = field.getGenericType();
        if (genericType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            Type componentType = parameterizedType.getActualTypeArguments()[0];
            try {
                return objectMapper.readValue(json, objectMapper.getTypeFactory().constructParametricType(List.class, (Class<?>) componentType));
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("JSON 反序列化错误: ");

    }

    @Override
    public String toJson(Object object) {
        return JSON.toJSONString(object);
    }
}
