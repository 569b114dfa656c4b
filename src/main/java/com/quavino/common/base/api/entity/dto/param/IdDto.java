/*
 * Request parameter holding one id of any type. Bean Validation rejects it when the id is null,
 * and toObj copies it into another class through NcgBeanUtils.copy.
 */
package com.quavino.common.base.api.entity.dto.param;

import com.quavino.common.base.utils.NcgBeanUtils;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * @Description ID的通用类
 */
@Getter
@Setter
public class IdDto<T> {

    @NotNull(message = "id不能为空")
    private T id;

    public <E> E toObj(Class<E> clazz) {
        return NcgBeanUtils.copy(this, clazz);
    }

}
