/*
 * Turns a list or page request into MyBatis-Plus query conditions on a caller-supplied
 * QueryWrapper, which is changed in place. Four builders run in a fixed order: the selected
 * columns, then equality conditions from the request's entity, then typed conditions from its
 * condition map, and finally the ordering. Each builder maps request field names to column names
 * of the given entity class. The page variant first converts its request to a BaseListParam and
 * then follows the same path.
 */
package com.quavino.common.base.api.basequeryapi.wrapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.quavino.common.base.api.basequeryapi.param.BaseListParam;
import com.quavino.common.base.api.basequeryapi.param.BasePageParam;
import com.quavino.common.base.api.basequeryapi.wrapper.wrapper.ConditionWrapperBuilder;
import com.quavino.common.base.api.basequeryapi.wrapper.wrapper.EqWrapperBuilder;
import com.quavino.common.base.api.basequeryapi.wrapper.wrapper.SelectWrapperBuilder;
import com.quavino.common.base.api.basequeryapi.wrapper.wrapper.SortWrapperBuilder;
import com.quavino.common.base.utils.NcgBeanUtils;

import lombok.extern.slf4j.Slf4j;

/**
 * @ClassName WrapperBuilder
 * @Description 条件构造器包装类 （适用于query,只用于计算结果集）
 * {@code Request  --select-->  Model}
 **/
@Slf4j
public class WrapperBuilder {

    /**
     * BaseListParam 转换 QueryWrapper
     */
    @SuppressWarnings("all")
    public static <T> void buildWrapper(QueryWrapper<T> queryWrapper, BaseListParam<T> pageParam, Class<?> clazz) {
        // 设置返回字段名白名单
        SelectWrapperBuilder.applySelectFields(queryWrapper, pageParam.getSelectFieldNameList(), clazz);
        // 设置等值查询条件
        EqWrapperBuilder.applyEntityConditions(queryWrapper, pageParam.getEntity(), clazz);
        // 设置其他查询条件
        ConditionWrapperBuilder.applyConditionMapConditions(queryWrapper, pageParam.getCondition(), clazz);
        // 设置排序条件
        SortWrapperBuilder.configureSorting(queryWrapper, pageParam.getOrderList(), clazz);
    }

    /**
     * BasePageParam 转换 QueryWrapper
     */
    public static <T> void buildWrapper(QueryWrapper<T> queryWrapper, BasePageParam<T> pageParam, Class<?> clazz) {
        // The page request is converted into a BaseListParam, so selection, entity, condition and
        // sort inputs are all read from the converted object rather than from pageParam.
        BaseListParam convert = NcgBeanUtils.copy(pageParam, BaseListParam.class);
        // Paging itself is not applied here; only the column selection, the filters and the
        // ordering are added to the wrapper.
        buildWrapper(queryWrapper, convert, clazz);
    }
}
