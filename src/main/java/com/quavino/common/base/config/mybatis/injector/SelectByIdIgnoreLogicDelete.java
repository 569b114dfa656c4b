/*
 * Registers selectByIdIgnoreLogicDelete, a plain primary-key select that adds no logic-delete
 * condition, so it still returns a row after that row has been soft-deleted.
 */
package com.quavino.common.base.config.mybatis.injector;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.metadata.TableInfo;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

public class SelectByIdIgnoreLogicDelete extends AbstractMethod {

    protected SelectByIdIgnoreLogicDelete() {
        super("selectByIdIgnoreLogicDelete");
    }

    @Override
    public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
        // The id is bound through #{keyProperty}. Because there is no <script> wrapper, the text
        // is parsed as plain SQL without dynamic tags.
        String sql = String.format(
            "SELECT %s FROM %s WHERE %s=#{%s}",
            this.sqlSelectColumns(tableInfo, false),
            tableInfo.getTableName(),
            tableInfo.getKeyColumn(),
            tableInfo.getKeyProperty());

        SqlSource sqlSource = createSqlSource(configuration, sql, Object.class);
        return addSelectMappedStatementForTable(mapperClass, methodName, sqlSource, tableInfo);
    }
}
