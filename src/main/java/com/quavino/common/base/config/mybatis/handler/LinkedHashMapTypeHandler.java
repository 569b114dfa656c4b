/*
 * MyBatis type handler for LinkedHashMap values in VARCHAR columns that works only on the write
 * side: it binds the map's "code" entry, and each read method returns null without looking at the
 * column.
 */
package com.quavino.common.base.config.mybatis.handler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;

@MappedTypes(LinkedHashMap.class)
@MappedJdbcTypes(JdbcType.VARCHAR)
public class LinkedHashMapTypeHandler extends BaseTypeHandler<LinkedHashMap<String, Object>> {

    @Override
    public void setNonNullParameter(PreparedStatement preparedStatement, int i, LinkedHashMap linkedHashMap, JdbcType jdbcType) throws SQLException {
        // Other entries are dropped, e.g. {code=3, name=x} binds 3; a null map never reaches here
        // because BaseTypeHandler binds SQL NULL itself.
        preparedStatement.setObject(i, linkedHashMap.get("code"));
    }

    @Override
    public LinkedHashMap<String, Object> getNullableResult(ResultSet resultSet, String s) throws SQLException {
        return null;
    }

    @Override
    public LinkedHashMap<String, Object> getNullableResult(ResultSet resultSet, int i) throws SQLException {
        return null;
    }

    @Override
    public LinkedHashMap<String, Object> getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        return null;
    }

}
