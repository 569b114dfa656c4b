package com.quavino.common.base.api.basetable.dict.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.quavino.common.base.api.entity.domain.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * <p>
 * 字典表
 * </p>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("dict_table")
public class DictTable extends BaseEntity {

    /**
     * 字典类型
     */
    private String code;
    /**
     * 字典键
     */
    private String dictKey;
    /**
     * 字典值
     */
    private String dictValue;
}
