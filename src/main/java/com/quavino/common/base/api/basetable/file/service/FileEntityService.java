/*
 * Declares the file service contract on top of the MyBatis-Plus generic service. Uploads return a
 * list of ids, updateTemp takes a column reference with one id or a list, and single files are
 * deleted, downloaded or previewed by id.
 */
package com.quavino.common.base.api.basetable.file.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.quavino.common.base.api.basetable.file.domain.FileEntity;
import com.quavino.common.base.utils.fn.MFunction;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 文件实体类 服务类
 * </p>
 *
 */
public interface FileEntityService extends IService<FileEntity> {

    /**
     * fileType is a free string here, and the controller always passes "unknown".
     */
    List<Long> uploadFiles(String fileType, List<MultipartFile> files);

    <T> void updateTemp(MFunction<T, ?> column, List<Long> assureFileIds);

    <T> void updateTemp(MFunction<T, ?> column, Long assureFileId);

    void delete(Long id);

    void downloadFile(Long id, HttpServletRequest request, HttpServletResponse response);

    /**
     * Unlike downloadFile, this declares IOException and takes no request.
     */
    void previewFile(Long id, HttpServletResponse response) throws IOException;
}
