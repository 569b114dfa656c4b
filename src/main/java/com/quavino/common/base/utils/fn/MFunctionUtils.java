/*
 * Turns a getter method reference into a database column name by reading the lambda's metadata and
 * passing the result to PageReflectUtils.
 */
package com.quavino.common.base.utils.fn;

import com.baomidou.mybatisplus.core.toolkit.LambdaUtils;
import com.baomidou.mybatisplus.core.toolkit.support.LambdaMeta;
import com.quavino.common.base.api.basequeryapi.utils.PageReflectUtils;

import org.apache.ibatis.reflection.property.PropertyNamer;

/**
 * MFunction 工具类
 */
public class MFunctionUtils {

    /**
     * 获取 getter 方法引用对应的数据库列名，如 BaseEntity::getId 为 id
     */
    public static <T> String getColumnName(MFunction<T, ?> fn) {
        LambdaMeta meta = LambdaUtils.extract(fn);
        // For example, BaseEntity::getCreateTime gives property createTime and column create_time;
        // a getter with no backing field throws IllegalArgumentException.
        return PageReflectUtils.getColumnName(meta.getInstantiatedClass(), PropertyNamer.methodToProperty(meta.getImplMethodName()));
    }
}
