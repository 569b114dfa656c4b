/*
 * Generic controller base exposing three POST endpoints for an entity type E, each wrapping the
 * injected BaseQueryService's result in JsonResult.success. Paging and listing accept a missing
 * body and pass null on, and the service then substitutes default params; getById validates its
 * IdDto first. The class itself carries no controller annotation.
 */
package com.quavino.common.base.api.basequeryapi.api;

import com.quavino.common.base.api.basequeryapi.param.BaseListParam;
import com.quavino.common.base.api.basequeryapi.param.BasePageParam;
import com.quavino.common.base.api.entity.domain.BaseEntity;
import com.quavino.common.base.api.entity.dto.param.IdDto;
import com.quavino.common.base.api.entity.result.JsonResult;
import com.quavino.common.base.api.entity.result.PageResult;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * @类名 BaseQueryApi
 */
public class BaseQueryApi<E extends BaseEntity> {

    /**
     * Injected by Spring, with the generic type E taking part in matching, so a BaseQueryService
     * bean for the same entity type must exist.
     */
    @Autowired
    public BaseQueryService<E> baseQueryService;

    @ApiOperation("基础接口：getById")
    @PostMapping("/base/getById")
    public JsonResult<E> baseGetById(@Valid @RequestBody IdDto<Long> dto){
        return JsonResult.success(baseQueryService.baseGetById(dto));
    }

    @ApiOperation("基础接口：分页")
    @PostMapping("/base/page")
    public JsonResult<PageResult<E>> basePage(@RequestBody(required = false) BasePageParam<E> param){
        return JsonResult.success(baseQueryService.basePage(param));
    }

    @ApiOperation("基础接口：列表")
    @PostMapping("/base/list")
    public JsonResult<List<E>> baseList(@RequestBody(required = false) BaseListParam<E> param){
        return JsonResult.success(baseQueryService.baseList(param));
    }

}
