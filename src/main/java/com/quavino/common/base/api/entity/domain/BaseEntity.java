/*
 * Base entity with MyBatis-Plus audit columns, an optimistic-lock version and a logical-delete
 * flag, plus three non-column fields that carry display data.
 */
package com.quavino.common.base.api.entity.domain;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableLogic;
import com.baomidou.mybatisplus.annotation.Version;

import java.util.Date;
import java.util.Map;

import lombok.Data;

/**
 * 实体基类
 */
@Data
public class BaseEntity {

    /**
     * ASSIGN_ID makes MyBatis-Plus generate the id on insert when it is null.
     */
    @TableId(type = IdType.ASSIGN_ID)
    private Long id;

    @TableField(fill = FieldFill.INSERT)
    private Long createId;

    @TableField(fill = FieldFill.INSERT)
    private Date createTime;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Long updateId;

    @TableField(fill = FieldFill.INSERT_UPDATE)
    private Date updateTime;

    /**
     * When the optimistic-lock interceptor is registered, MyBatis-Plus checks this value on update
     * and increments it.
     */
    @Version
    @TableField(fill = FieldFill.INSERT)
    private Long version;

    /**
     * With TableLogic, MyBatis-Plus turns deletes into updates of this flag and leaves deleted
     * rows out of queries.
     */
    @TableLogic
    @TableField(fill = FieldFill.INSERT)
    private Boolean deleted;

    /**
     * 创建人名称
     */
    @TableField(exist = false)
    private String createName;

    /**
     * 更新人名称
     */
    @TableField(exist = false)
    private String updateName;

    /**
     * 翻译字段，如【字段名Name】【字段名Entity】
     */
    @TableField(exist = false)
    private Map<String, Object> items;
}
