package com.quavino.common.base.api.basetable.file.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.quavino.common.base.api.basetable.file.domain.FileEntity;

/**
 * <p>
 * 文件实体类 Mapper
 * </p>
 */
public interface FileEntityDao extends BaseMapper<FileEntity> {

}
