/*
 * Paging request parameter that builds a MyBatis-Plus Page from its page number and size.
 */
package com.quavino.common.base.api.entity.dto.param;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import lombok.Data;

/**
 * @Description 分页参数的通用类
 */
@Data
public class PageDto {
    /**
     * When the request omits them, the defaults of page 1 and 20 rows apply.
     */
    long current=1;
    long size=20;
    public <T> Page<T> toPage() {
        return new Page<T>(current, size);
    }
}
