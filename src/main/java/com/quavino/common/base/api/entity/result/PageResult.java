/*
 * Paging result for responses. The success factories copy the current page, size, total and page
 * count from a MyBatis-Plus IPage or from an existing PageResult. Records come either from the
 * page itself or from a separate list, so they can be converted to another type while the paging
 * numbers stay the same.
 */
package com.quavino.common.base.api.entity.result;

import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 分页的通用类
 *
 */
@Getter
@Setter
public class PageResult<T> {

    /**
     * 记录
     */
    List<T> records;
    /**
     * 当前页
     */
    long current = 1;
    /**
     * 每页记录数
     */
    long size = 20;
    /**
     * 总数
     */
    long total;
    /**
     * 页数
     */
    long pages;


    /**
     * Records come from the page, so T matches the page's element type.
     */
    public static <T> PageResult<T> success(IPage<T> page) {
        PageResult pageResult = new PageResult();
        pageResult.current = page.getCurrent();
        pageResult.size = page.getSize();
        pageResult.total = page.getTotal();
        pageResult.pages = page.getPages();
        pageResult.setRecords(page.getRecords());
        return pageResult;
    }

    /**
     * Used when the page holds one type and the list another. The list length is not checked
     * against the page size.
     */
    public static <T> PageResult<T> success(IPage<?> page, List<T> list) {
        PageResult pageResult = new PageResult();
        pageResult.current = page.getCurrent();
        pageResult.size = page.getSize();
        pageResult.total = page.getTotal();
        pageResult.pages = page.getPages();
        pageResult.setRecords(list);
        return pageResult;
    }

    /**
     * Copies the numbers from an earlier PageResult, for example to map its records to another
     * type. Current 2, size 20, total 45 and pages 3 carry over unchanged.
     */
    public static <T> PageResult<T> success(PageResult<?> result, List<T> list) {
        PageResult pageResult = new PageResult();
        pageResult.current = result.getCurrent();
        pageResult.size = result.getSize();
        pageResult.total = result.getTotal();
        pageResult.pages = result.getPages();
        pageResult.setRecords(list);
        return pageResult;
    }

}
