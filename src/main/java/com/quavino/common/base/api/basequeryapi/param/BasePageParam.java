package com.quavino.common.base.api.basequeryapi.param;

import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 分页查询参数
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class BasePageParam<T> extends BaseListParam<T> {

    /**
     * 页码
     */
    private Integer pageNo;

    /**
     * 每页条数
     */
    private Integer pageSize;

    /**
     * 需要翻译的字段名
     */
    private Set<String> tranFieldNameList;
}
