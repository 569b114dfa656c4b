package com.quavino.common.base.api.basequeryapi.param;

import java.util.Date;
import java.util.Set;

import lombok.Data;

/**
 * 查询条件
 */
@Data
public class QueryCondition {

    /**
     * 查询类型：1 模糊，2 IN，3 日期区间，4 数值区间
     */
    private Integer type;

    /**
     * 模糊查询值
     */
    private Object value;

    /**
     * IN 查询值
     */
    private Set<Object> valueList;

    /**
     * 日期区间
     */
    private Date startTime;

    private Date endTime;

    /**
     * 数值区间
     */
    private Long minValue;

    private Long maxValue;
}
