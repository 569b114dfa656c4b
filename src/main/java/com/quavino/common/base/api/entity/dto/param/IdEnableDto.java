/*
 * Request parameter pairing an id with an enable flag. Bean Validation rejects either one when
 * null, and toObj copies both into another class through NcgBeanUtils.copy.
 */
package com.quavino.common.base.api.entity.dto.param;

import com.quavino.common.base.utils.NcgBeanUtils;

import javax.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;

/**
 * @Description IdEnable类的通用类
 */
@Getter
@Setter
public class IdEnableDto<T> {

    @NotNull(message = "id不能为空")
    private T id;
    @NotNull(message = "enable不能为空")
    Boolean enable;


    public <E> E toObj(Class<E> clazz) {
        return NcgBeanUtils.copy(this, clazz);
    }
}
