/*
 * Maps one row of the file_entity table. Each row describes a stored file by name, suffix, size
 * and path, plus the table and column it belongs to. Lombok generates the accessors, and equality
 * and toString include the inherited base fields.
 */
package com.quavino.common.base.api.basetable.file.domain;

import com.baomidou.mybatisplus.annotation.TableName;
import com.quavino.common.base.api.entity.domain.BaseEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * <p>
 * 文件实体类
 * </p>
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName(value = "file_entity",autoResultMap = true)
public class FileEntity extends BaseEntity {

    String tableName;//归属表
    String columnName;//归属字段

    private String fileType;
    /**
     * 文件名字
     */
    private String name;
    /**
     * 文件后缀
     */
    private String suffix;
    /**
     * 文件总大小
     */
    private Long fileSize;
    /**
     * 文件大小字符串
     */
    private String fileSizeStr;
    /**
     * 文件绝对路径
     */
    private String absolutelyPath;

    /**
     * A Boolean wrapper, so besides true and false it can also be null.
     */
    private Boolean temp;
}
