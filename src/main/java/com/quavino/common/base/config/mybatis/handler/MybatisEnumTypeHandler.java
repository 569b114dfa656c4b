/*
 * Stores enums implementing ICodeNameEnum as their integer code rather than name or ordinal, and
 * turns a code read from a column back into the matching constant; SQL NULL or an unknown code
 * reads as null.
 */
package com.quavino.common.base.config.mybatis.handler;

import com.quavino.common.base.api.entity.enu.inter.ICodeNameEnum;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 将枚举类型插入和获取枚举类型
 */
@Slf4j
public class MybatisEnumTypeHandler<E extends Enum<E> & ICodeNameEnum> extends BaseTypeHandler<E> {

    // 枚举类型
    private final Class<E> enumClass;

    // 枚举类信息
    private final List<E> constants = new ArrayList<>();


    /**
     * Leaves the class null and the list empty, so any non-null code read yields null.
     */
    public MybatisEnumTypeHandler() {
        this.enumClass = null;
    }

    public MybatisEnumTypeHandler(Class<E> enumClass) {
        this.enumClass = enumClass;

        // getEnumConstants lists constants in declaration order, which sets the order findByCode
        // searches.
        Collections.addAll(constants, enumClass.getEnumConstants());
    }

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i, E parameter, JdbcType jdbcType) throws SQLException {
        ps.setInt(i, parameter.getCode());
    }

    @Override
    public E getNullableResult(ResultSet resultSet, String s) throws SQLException {
        int code = resultSet.getInt(s);
        // getInt returns 0 for SQL NULL, so wasNull is checked before the lookup to keep NULL
        // apart from code 0.
        return resultSet.wasNull() ? null : this.findByCode(code);
    }

    @Override
    public E getNullableResult(ResultSet resultSet, int i) throws SQLException {
        int code = resultSet.getInt(i);
        return resultSet.wasNull() ? null : this.findByCode(code);
    }

    @Override
    public E getNullableResult(CallableStatement callableStatement, int i) throws SQLException {
        int code = callableStatement.getInt(i);
        return callableStatement.wasNull() ? null : this.findByCode(code);
    }

    private E findByCode(int code) {
        // The first constant with a matching code wins; a getCode that throws is logged and the
        // scan moves on.
        for (E constant : constants) {
            try {
                if (constant.getCode() == code) {
                    return constant;
                }
            } catch (Exception e) {
                log.error("[处理枚举转换异常]", e);
            }
        }
        return null;
    }
}
