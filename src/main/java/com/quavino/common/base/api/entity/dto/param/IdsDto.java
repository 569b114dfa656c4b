/*
 * Request parameter carrying a list of ids of any type.
 */
package com.quavino.common.base.api.entity.dto.param;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Getter;
import lombok.Setter;

/**
 * @Description IDs类的通用类
 */
@Getter
@Setter
public class IdsDto<T> {
    /**
     * Bean Validation rejects a null or empty list.
     */
    @NotEmpty
    private List<T> ids;
}
