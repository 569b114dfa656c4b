/*
 * Builds the mapped statement behind a mapper's deleteAll method, which affects every row of the
 * table. With a logic-delete column it becomes an UPDATE that marks all not-yet-deleted rows as
 * deleted and also sets the update-filled columns. Otherwise it is a DELETE with no WHERE clause.
 */
package com.quavino.common.base.config.mybatis.injector;

import com.baomidou.mybatisplus.core.injector.AbstractMethod;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.StringPool;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlScriptUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;

/**
 * 方法名为deleteAll，删除表中全部数据；表有逻辑删除字段时改为逻辑删除
 */
public class DeleteAll extends AbstractMethod {
    protected DeleteAll() {
        super("deleteAll");
    }
    @Override
    public MappedStatement injectMappedStatement(Class<?> mapperClass, Class<?> modelClass, TableInfo tableInfo) {
        // The branch also decides the statement kind: an update statement for the logic-delete
        // script and a delete statement for the physical one.
        if (tableInfo.isWithLogicDelete()) {
            String sqlMethod = logicDeleteScript(tableInfo);
            SqlSource sqlSource = super.createSqlSource(configuration, sqlMethod, Object.class);
            return this.addUpdateMappedStatement(mapperClass, modelClass, methodName, sqlSource);
        } else {
            String sqlMethod = String.format("""
                    <script>
                    DELETE FROM %s
                    </script>""", tableInfo.getTableName());
            SqlSource sqlSource = super.createSqlSource(configuration, sqlMethod, Object.class);
            return this.addDeleteMappedStatement(mapperClass, methodName, sqlSource);
        }
    }
    /**
     * 生成逻辑删除全部数据的脚本，同时填充更新时自动填充的字段
     * @param tableInfo 表信息
     * @return 逻辑删除脚本
     */
    public String logicDeleteScript(TableInfo tableInfo){
        // Only columns with update auto-fill are set. The logic-delete column is filtered out
        // because it receives the delete value below, so it is not assigned twice.
        List<TableFieldInfo> fieldInfos = tableInfo.getFieldList().stream().filter(TableFieldInfo::isWithUpdateFill)
            .filter(field -> !field.isLogicDelete())
            .collect(Collectors.toList());
        // UPDATE user SET name=?, age=?
        String sqlSet = "SET ";
        if(CollectionUtils.isNotEmpty(fieldInfos)){
            // Fill values are read from a parameter named mpFillEt. The whole fill part sits
            // inside an if on mpFillEt != null, so a call without that argument only sets the
            // logic-delete column.
            final String newMpFillTableFieldName = "mpFillEt";
            final String newMpFillSqlSet = fieldInfos.stream()
                .map(i -> i.getSqlSet(newMpFillTableFieldName + StringPool.DOT))
                .collect(Collectors.joining(EMPTY));
            sqlSet += SqlScriptUtils.convertIf(newMpFillSqlSet, String.format("%s != null", newMpFillTableFieldName), true);
        }
        // 逻辑删除字段赋 删除值
        sqlSet += tableInfo.getLogicDeleteSql(false, false);
        // # 逻辑删除字段的条件 in_data=123
        String sqlWhere = tableInfo.getLogicDeleteSql(false, true);
        // Example: fill column update_time and logic column deleted give UPDATE t SET <if
        // test="mpFillEt != null">update_time=#{mpFillEt.updateTime},</if>deleted=<delete value>
        // WHERE deleted=<not-deleted value>. Rows that are already deleted are left untouched.
        return  String.format("""
            <script>
            UPDATE %s %s WHERE %s
            </script>""",
            tableInfo.getTableName(), sqlSet, sqlWhere);
    }
}
