/*
 * Query service base for an entity type E, built on MyBatis-Plus ServiceImpl so that it serves as
 * the IService and getEntityClass() supplies the entity class. Each method fills in defaults and
 * delegates to the matching static helper for by-id lookup, paging or listing.
 */
package com.quavino.common.base.api.basequeryapi.api;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quavino.common.base.api.basequeryapi.BaseGetByIdService;
import com.quavino.common.base.api.basequeryapi.BaseListService;
import com.quavino.common.base.api.basequeryapi.BasePageService;
import com.quavino.common.base.api.basequeryapi.param.BaseListParam;
import com.quavino.common.base.api.basequeryapi.param.BasePageParam;
import com.quavino.common.base.api.basequeryapi.param.QuerySortItem;
import com.quavino.common.base.api.entity.domain.BaseEntity;
import com.quavino.common.base.api.entity.dto.param.IdDto;
import com.quavino.common.base.api.entity.result.PageResult;
import com.quavino.common.base.utils.fn.MFunctionUtils;

import java.util.List;

/**
 * @类名 BaseQueryService
 */
public class BaseQueryService<E extends BaseEntity> extends ServiceImpl<BaseMapper<E>, E> {

    public E baseGetById(IdDto<Long> dto){
        return BaseGetByIdService.getById(dto.getId(), this);
    }

    public PageResult<E> basePage(BasePageParam<E> param){
        // A null param, as from a request without a body, becomes a default one; a supplied param
        // is modified in place, and getOrderList() must return a non-null mutable list.
        if (param == null) param = new BasePageParam<>();
        // 未指定排序时按主键倒序
        if (param.getOrderList().isEmpty()){
            // Example: an empty body gives a new param whose order list gets one item sorting the
            // id column descending, so the highest ids come first.
            param.getOrderList().add(new QuerySortItem(MFunctionUtils.getColumnName(BaseEntity::getId), "desc"));
        }
        return PageResult.success(BasePageService.page(param, this, getEntityClass()));
    }

    public List<E> baseList(BaseListParam<E> param){
        if (param == null) param = new BaseListParam<>();
        if (param.getOrderList().isEmpty()){
            param.getOrderList().add(new QuerySortItem(MFunctionUtils.getColumnName(BaseEntity::getId), "desc"));
        }
        return BaseListService.list(param, this, getEntityClass());
    }

}
