/*
 * Runs a paged query and fills display fields on the returned records. The wrapper is built from
 * the param first, a Page is built from the same param, and selectPage runs both; the records then
 * pass through the dictionary, entity, enum and constant name utilities in that order, each given
 * the param's list of fields to translate. The overloads differ only in where the wrapper and
 * mapper come from.
 */
package com.quavino.common.base.api.basequeryapi;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.quavino.common.base.api.basequeryapi.param.BasePageParam;
import com.quavino.common.base.api.basequeryapi.process.name.ProcessConstantNameUtils;
import com.quavino.common.base.api.basequeryapi.process.name.ProcessDictNameUtils;
import com.quavino.common.base.api.basequeryapi.process.name.ProcessEntityNameUtils;
import com.quavino.common.base.api.basequeryapi.process.name.ProcessEnumNameUtils;
import com.quavino.common.base.api.basequeryapi.wrapper.PageBuilder;
import com.quavino.common.base.api.basequeryapi.wrapper.WrapperBuilder;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class BasePageService {

    /**
     * A caller-supplied wrapper keeps any conditions already set on it; buildWrapper receives that
     * same object, which selectPage then uses as it stands.
     */
    public static <T> Page<T> page(QueryWrapper<T> queryWrapper, BasePageParam<T> param, BaseMapper<T> bm, Class<?> clz) {
        // 构造查询器
        WrapperBuilder.buildWrapper(queryWrapper, param, clz);
        // 构造分页器
        Page<T> pi = PageBuilder.buildPage(param);
        // 查询
        Page<T> res = (Page<T>) bm.selectPage(pi, queryWrapper);
        // 处理字典显示字段
        ProcessDictNameUtils.processFieldName(res.getRecords(), param.getTranFieldNameList());
        // 处理实体显示字段
        ProcessEntityNameUtils.processFieldName(res.getRecords(), param.getTranFieldNameList());
        // 处理枚举显示字段
        ProcessEnumNameUtils.processFieldName(res.getRecords(), param.getTranFieldNameList());
        // 处理常量显示字段
        ProcessConstantNameUtils.processFieldName(res.getRecords(), param.getTranFieldNameList());
        return res;
    }

    public static <T> Page<T> page(BasePageParam<T> param, BaseMapper<T> bm, Class<?> clz) {
        return page(new QueryWrapper<>(), param, bm, clz);
    }

    public static <T> Page<T> page(QueryWrapper<T> queryWrapper, BasePageParam<T> param, IService<T> service, Class<?> clz){
        return page(queryWrapper, param, service.getBaseMapper(), clz);
    }

    public static <T> Page<T> page(BasePageParam<T> param, IService<T> service, Class<?> clz){
        return page(new QueryWrapper<>(), param, service.getBaseMapper(), clz);
    }

}
