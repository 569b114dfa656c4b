package com.quavino.common.base.api.basequeryapi.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Data;

/**
 * 列表查询参数
 */
@Data
public class BaseListParam<T> {

    /**
     * 等值查询条件
     */
    private T entity;

    /**
     * 其他查询条件，key 为字段名
     */
    private Map<String, QueryCondition> condition;

    /**
     * 排序条件
     */
    private List<QuerySortItem> orderList = new ArrayList<>();

    /**
     * 返回字段名白名单
     */
    private Set<String> selectFieldNameList;
}
