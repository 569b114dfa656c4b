package com.quavino.common.base.api.basequeryapi.wrapper;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quavino.common.base.api.basequeryapi.param.BasePageParam;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

/**
 * 分页构建类
 *
 */
@Slf4j
public class PageBuilder {

    /**
     * 默认页码
     */
    public static final int DEFAULT_PAGE_INDEX = 1;

    /**
     * 默认分页数
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    /**
     * 从页请求参数构建分页对象
     *
     * @param pageQuery 页面请求参数
     * @param <T>       实体类型
     * @return 分页对象
     */
    public static <T> Page<T> buildPage(BasePageParam<T> pageQuery) {
        // 1. 处理页码（默认1，仅接受≥1的正整数）
        int pageIndex = Optional.ofNullable(pageQuery.getPageNo())
                .filter(num -> num > 0)
                .orElse(DEFAULT_PAGE_INDEX);

        // 2. 处理每页条数（默认20，仅接受≥1的正整数）
        int pageSize = Optional.ofNullable(pageQuery.getPageSize())
                .filter(size -> size > 0)
                .orElse(DEFAULT_PAGE_SIZE);

        // 3. 生成分页对象
        return new Page<>(pageIndex, pageSize);
    }
}
