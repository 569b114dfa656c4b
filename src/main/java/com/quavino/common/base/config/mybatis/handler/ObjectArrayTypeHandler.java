/*
 * Stores Java arrays as JSON text: writes serialize the parameter with a shared Jackson
 * ObjectMapper, and reads parse the column with fastjson into a list of the array's component
 * type, then copy it into a typed array. A null or empty column reads as null.
 */
package com.quavino.common.base.config.mybatis.handler;

import com.alibaba.fastjson.JSONArray;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Array;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

public class ObjectArrayTypeHandler extends BaseTypeHandler<Object> {

    /**
     * Shared across all instances; a configured ObjectMapper can be used by several threads at
     * once.
     */
    private final static ObjectMapper objectMapper = new ObjectMapper();

    private Class<?> elementType;

    /**
     * elementType must be the array class, such as Long[].class; reads decode into its component
     * type, Long.
     */
    public ObjectArrayTypeHandler(Class<?> elementType) {
        if (elementType == null) {
            throw new IllegalArgumentException("List element type cannot be null");
        }
        this.elementType = elementType;
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, Object parameter, JdbcType jdbcType)
            throws SQLException {
        try {
//            JSON 序列化
            String json = objectMapper.writeValueAsString(parameter);
            ps.setString(i, json);
        } catch (JsonProcessingException e) {
            // Jackson failures surface as SQLException, carrying only the message.
            throw new SQLException("JSON 序列化错误: " + e.getMessage());
        }
    }

    @Override
    public Object getNullableResult(ResultSet rs, String columnName) throws SQLException {
        String json = rs.getString(columnName);
        return parseArray(json, elementType.getComponentType());
    }

    @Override
    public Object getNullableResult(ResultSet rs, int columnIndex) throws SQLException {
        String json = rs.getString(columnIndex);
        return parseArray(json, elementType.getComponentType());
    }

    @Override
    public Object getNullableResult(CallableStatement cs, int columnIndex) throws SQLException {
        String json = cs.getString(columnIndex);
        return parseArray(json, elementType.getComponentType());
    }

    private <T> T[] parseArray(String json, Class<T> componentType) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {

            // For Long[].class and "[1,2]" this yields a list of Long 1 and 2, copied into a
            // Long[] of length 2.
            List<?> list = JSONArray.parseArray(json, elementType.getComponentType());

//            构造一个长度为检查的类对象list的长度的componentType类型的数组对象
            T[] array = (T[]) Array.newInstance(componentType, list.size());
            for (int i = 0; i < list.size(); i++) {
//                转换类型
                array[i] = componentType.cast(list.get(i));
            }
            return array;
        } catch (Exception e) {
            // Any parse or cast failure is rethrown unchecked with its message.
            throw new RuntimeException("JSON 反序列化错误: " + e.getMessage());
        }
    }


}
