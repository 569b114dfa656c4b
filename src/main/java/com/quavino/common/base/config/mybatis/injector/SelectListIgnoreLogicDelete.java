/*
 * Registers selectListIgnoreLogicDelete, a wrapper-driven list query built like selectList. Its
 * WHERE part is rebuilt in sqlWhereEntityWrapper and never adds the logic-delete condition, so
 * soft-deleted rows match too.
 */
package com.quavino.common.base.config.mybatis.injector;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlScriptUtils;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

public class SelectListIgnoreLogicDelete extends AbstractMethod {

    protected SelectListIgnoreLogicDelete() {
        super("selectListIgnoreLogicDelete");
    }

    @Override
    public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
        String sql = String.format("<script>%s SELECT %s FROM %s %s %s %s\n</script>",
            this.sqlFirst(), this.sqlSelectColumns(tableInfo, true), tableInfo.getTableName(),
            this.sqlWhereEntityWrapper(true, tableInfo), this.sqlOrderBy(tableInfo), this.sqlComment());
        SqlSource sqlSource = this.createSqlSource(this.configuration, sql, modelClass);
        return this.addSelectMappedStatementForTable(mapperClass, this.methodName, sqlSource, tableInfo);
    }

    /**
     * Binds _sgEs_ once to whether the wrapper has any SQL segment, and both if-conditions below
     * test that binding.
     */
    private final static String BIND_SGES = "<bind name=\"_sgEs_\" value=\"ew.sqlSegment != null and ew.sqlSegment != ''\"/>";
    private final static String AND_SEGMENT_IF_NON_EMPTY = SqlScriptUtils.convertIf(" AND ${ew.sqlSegment}", "_sgEs_ and ew.nonEmptyOfNormal", true);
    private final static String SEGMENT_IF_EMPTY = SqlScriptUtils.convertIf(" ${ew.sqlSegment}", "_sgEs_ and ew.emptyOfNormal", true);
    /**
     * The entity's non-null fields and the normal wrapper conditions go into a where block, which
     * drops the leading AND and omits WHERE when nothing is set. A segment holding only ordering
     * or grouping is emitted after that block, so an orderBy-only wrapper produces no WHERE but
     * still sorts. A null wrapper produces no filter and returns every row.
     */
    protected String sqlWhereEntityWrapper(boolean newLine, TableInfo table) {
        String sqlScript = table.getAllSqlWhere(false, false, true, "ew.entity.");
        sqlScript = SqlScriptUtils.convertIf(sqlScript, "ew.entity != null", true);
        sqlScript += (NEWLINE + AND_SEGMENT_IF_NON_EMPTY);
        sqlScript = SqlScriptUtils.convertWhere(sqlScript);
        sqlScript += (NEWLINE + SEGMENT_IF_EMPTY);
        sqlScript = BIND_SGES + NEWLINE + sqlScript;
        sqlScript = SqlScriptUtils.convertIf(sqlScript, "ew != null", true);
        return newLine ? (NEWLINE + sqlScript) : sqlScript;
    }
}
