/*
 * Exposes REST endpoints under /fileEntity that take multipart uploads and send stored files back
 * by id. Each method hands its work to the injected file service and only wraps or passes on the
 * result. Further endpoints come from the generic query base class, typed to the file entity.
 */
package com.quavino.common.base.api.basetable.file.api;

import com.quavino.common.base.api.basequeryapi.api.BaseQueryApi;
import com.quavino.common.base.api.basetable.file.domain.FileEntity;
import com.quavino.common.base.api.basetable.file.service.FileEntityService;
import com.quavino.common.base.api.entity.result.JsonResult;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/fileEntity")
public class FileEntityApi extends BaseQueryApi<FileEntity> {
    @Autowired
    FileEntityService fileEntityService;

    @PostMapping("/uploads")
    public JsonResult<List<Long>> uploads(@RequestParam(value = "files") List<MultipartFile> files) {
        // Every upload through this endpoint is stored with the fixed file type "unknown", not one
        // of the constant types. The ids are wrapped in a success result in the order the service
        // returns them.
        List<Long> ids = fileEntityService.uploadFiles("unknown", files);
        return JsonResult.success(ids);
    }

    @GetMapping("/download")
    public void download(@RequestParam Long id,
                         HttpServletRequest request,
                         HttpServletResponse response) throws Exception {
        // Download gets both request and response because the service method takes both.
        fileEntityService.downloadFile(id, request, response);
    }

    @GetMapping("/preview")
    public void preview(@RequestParam Long id,
                        HttpServletResponse response) throws Exception {
        // Preview gets only the response.
        fileEntityService.previewFile(id, response);
    }

}
