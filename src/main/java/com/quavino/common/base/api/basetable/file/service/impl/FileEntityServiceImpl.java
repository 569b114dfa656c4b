/*
 * Stores uploaded multipart files on disk and records one FileEntity row per file, then serves
 * those rows for download, inline preview, owner marking and deletion. Each disk file is named by
 * its row id plus the original suffix, so the row's absolute path is the only link between the
 * two. Rows start as temporary; updateTemp later clears the flag and records the owning table and
 * column, both derived from a getter method reference. Delete, download and preview all look the
 * row up through getExisting, so an unknown id gives the same "file does not exist" error in each.
 */
package com.quavino.common.base.api.basetable.file.service.impl;

import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.baomidou.mybatisplus.core.toolkit.LambdaUtils;
import com.quavino.common.base.api.basequeryapi.api.BaseQueryService;
import com.quavino.common.base.api.basetable.file.domain.FileEntity;
import com.quavino.common.base.api.basetable.file.service.FileEntityService;
import com.quavino.common.base.api.basetable.file.utils.WebFileUtils;
import com.quavino.common.base.api.entity.result.JsonResult;
import com.quavino.common.base.config.properties.FileEntityConfig;
import com.quavino.common.base.utils.fn.MFunction;
import com.quavino.common.base.utils.fn.MFunctionUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 文件实体类 服务实现类
 * </p>
 */
@Service
public class FileEntityServiceImpl extends BaseQueryService<FileEntity> implements FileEntityService {

    /**
     * Supplies the upload directory that uploadFiles reads on each call.
     */
    @Autowired
    FileEntityConfig fileEntityConfig;

    @Override
    public List<Long> uploadFiles(String fileType, List<MultipartFile> files) {
        List<Long> ids = new ArrayList<>();
        // Resolving to an absolute file makes dest.getPath() absolute, so delete, download and
        // preview can later open the stored path whatever the working directory is.
        File dir = new File(fileEntityConfig.getUploadPath()).getAbsoluteFile();
        // mkdirs creates missing parents; its result is ignored, so an existing directory is not
        // an error.
        dir.mkdirs();
        for (MultipartFile file : files) {
            FileEntity fileEntity = new FileEntity();
            // The id is assigned before saving because it also names the disk file, e.g. id 123
            // with "a.txt" gives "123.txt".
            fileEntity.setId(IdWorker.getId());
            String name = file.getOriginalFilename();
            // Takes the text after the last dot: "a.tar.gz" gives "gz", and a name with no dot
            // gives "", so the disk file is just the id.
            String suffix = StringUtils.substringAfterLast(name, ".");
            File dest = new File(dir, fileEntity.getId() + (suffix.isEmpty() ? "" : "." + suffix));
            try {
                file.transferTo(dest);
            } catch (IOException e) {
                // The cause is attached to the error, and the row fields below are only filled
                // after the bytes are written.
                JsonResult.throwError("文件保存失败", e);
            }
            fileEntity.setFileType(fileType);
            fileEntity.setName(name);
            fileEntity.setSuffix(suffix);
            fileEntity.setFileSize(file.getSize());
            // Human-readable size; the tests show 10 bytes becoming "10.00 B".
            fileEntity.setFileSizeStr(WebFileUtils.getPrintSize(file.getSize()));
            fileEntity.setAbsolutelyPath(dest.getPath());
            // Stays true until updateTemp names the table and column that own the file.
            fileEntity.setTemp(true);
            save(fileEntity);
            // Ids are returned in the same order as the files list, which the tests rely on when
            // they index the result.
            ids.add(fileEntity.getId());
        }
        return ids;
    }

    @Override
    public <T> void updateTemp(MFunction<T, ?> column, List<Long> assureFileIds) {
        // A null or empty list updates nothing, so no IN clause with an empty list is built.
        if (assureFileIds == null || assureFileIds.isEmpty()) {
            return;
        }
        // 记录文件归属的表和字段
        String tableName = TableInfoHelper.getTableInfo(LambdaUtils.extract(column).getInstantiatedClass()).getTableName();
        // One update statement covers all ids; ids with no row simply match nothing.
        lambdaUpdate().set(FileEntity::getTemp, false)
                .set(FileEntity::getTableName, tableName)
                .set(FileEntity::getColumnName, MFunctionUtils.getColumnName(column))
                .in(FileEntity::getId, assureFileIds)
                .update();
    }

    @Override
    public <T> void updateTemp(MFunction<T, ?> column, Long assureFileId) {
        // Wraps the single id so both overloads go through the same update.
        updateTemp(column, Collections.singletonList(assureFileId));
    }

    @Override
    public void delete(Long id) {
        // The row is read first so an unknown id fails before anything is removed, and so its path
        // is still known after the row is deleted.
        FileEntity fileEntity = getExisting(id);
        removeById(id);
        // The boolean result of File.delete is ignored, so a file already missing from disk does
        // not fail the call.
        new File(fileEntity.getAbsolutelyPath()).delete();
    }

    @Override
    public void downloadFile(Long id, HttpServletRequest request, HttpServletResponse response) {
        FileEntity fileEntity = getExisting(id);
        try {
            // The client receives the original name rather than the id-based disk name; the tests
            // see "attachment; filename=\"a.txt\"".
            WebFileUtils.downloadFile(new File(fileEntity.getAbsolutelyPath()), fileEntity.getName(), request, response);
        } catch (IOException e) {
            JsonResult.throwError("文件下载失败", e);
        }
    }

    @Override
    public void previewFile(Long id, HttpServletResponse response) throws IOException {
        FileEntity fileEntity = getExisting(id);
        File file = new File(fileEntity.getAbsolutelyPath());
        // The type is guessed from the disk name, id plus suffix, so "b.png" is stored as
        // "<id>.png" and answers image/png; an unknown or missing suffix falls back to
        // application/octet-stream.
        MediaType mediaType = MediaTypeFactory.getMediaType(file.getName()).orElse(MediaType.APPLICATION_OCTET_STREAM);
        // Headers are set before the copy below, since they must precede the body.
        response.setContentType(mediaType.toString());
        response.setHeader(HttpHeaders.CONTENT_DISPOSITION, "inline");
        // html、svg、xml 等标记类型可带脚本，放在沙箱中展示，脚本不执行
        if (mediaType.getSubtype().contains("html") || mediaType.getSubtype().contains("xml")) {
            response.setHeader("Content-Security-Policy", "sandbox");
        }
        Files.copy(file.toPath(), response.getOutputStream());
    }

    /**
     * Shared lookup for delete, download and preview; the message it raises is what clients read
     * in msg for an unknown id.
     */
    private FileEntity getExisting(Long id) {
        FileEntity fileEntity = getById(id);
        if (fileEntity == null) {
            JsonResult.throwError("文件不存在");
        }
        return fileEntity;
    }
}
