package com.quavino.common.base.api.basequeryapi.param;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 排序条件
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuerySortItem {

    /**
     * 排序字段名
     */
    private String fieldName;

    /**
     * 排序类型 asc/desc
     */
    private String type;
}
