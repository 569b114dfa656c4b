/*
 * Runs a list query by applying the param's conditions to a QueryWrapper and passing that wrapper
 * to the mapper's selectList. The three shorter overloads supply a fresh wrapper, take the mapper
 * from an IService, or both.
 */
package com.quavino.common.base.api.basequeryapi;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.quavino.common.base.api.basequeryapi.param.BaseListParam;
import com.quavino.common.base.api.basequeryapi.wrapper.WrapperBuilder;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class BaseListService {

    /**
     * The wrapper goes to buildWrapper and then unchanged to selectList, so conditions reach the
     * query only through changes made to that object; rows return without display-field
     * processing.
     */
    public static <T> List<T> list(QueryWrapper<T> queryWrapper, BaseListParam<T> param, BaseMapper<T> bm, Class<?> clz) {
        // 构造查询器
        WrapperBuilder.buildWrapper(queryWrapper, param, clz);
        // 查询
        List<T> list = bm.selectList(queryWrapper);
        return list;
    }

    public static <T> List<T> list(BaseListParam<T> param, BaseMapper<T> bm, Class<?> clz){
        return list(new QueryWrapper<>(), param, bm, clz);
    }

    public static <T> List<T> list(QueryWrapper<T> queryWrapper, BaseListParam<T> param, IService<T> service, Class<?> clz) {
        return list(queryWrapper, param, service.getBaseMapper(), clz);
    }

    public static <T> List<T> list(BaseListParam<T> param, IService<T> service, Class<?> clz){
        return list(new QueryWrapper<>(), param, service.getBaseMapper(), clz);
    }

}
