/*
 * Drives the file endpoints over HTTP: before each test it clears the file table and uploads two
 * files in one multipart request, keeping the returned ids in upload order. Tests read the rows
 * back through the service, download and preview the bytes, check the request-log rows those calls
 * leave, query the rows through the base endpoints, and finally mark an owner and delete.
 */
package com.quavino.common.base.api.basetable.file;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavino.common.AppTestSupport;
import com.quavino.common.base.api.basetable.file.domain.FileEntity;
import com.quavino.common.base.api.basetable.file.service.FileEntityService;
import com.quavino.common.testdata.domain.TestPerson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 文件实体：上传、下载、预览及其请求日志、基础查询接口、updateTemp 与 delete
 */
class FileEntityTest extends AppTestSupport {

    /**
     * Byte contents are compared exactly after each round trip.
     */
    static final byte[] TEXT = "hello file".getBytes(StandardCharsets.UTF_8);
    /**
     * Only the ".png" name given at upload decides the preview content type; the bytes themselves
     * are not inspected.
     */
    static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    /**
     * The ".svg" name gives image/svg+xml, whose subtype contains "xml", so this file is served
     * with the sandbox header.
     */
    static final byte[] SVG = "<svg xmlns=\"http://www.w3.org/2000/svg\"><circle r=\"1\"/></svg>".getBytes(StandardCharsets.UTF_8);

    @Autowired
    FileEntityService fileEntityService;

    List<Long> ids;

    @BeforeEach
    void upload() {
        jdbc.update("DELETE FROM file_entity");
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("files", file("a.txt", TEXT));
        form.add("files", file("b.png", IMAGE));
        // A body of resources makes TestRestTemplate send multipart, with "files" repeated once
        // per file.
        JSONObject res = JSON.parseObject(rest.postForObject("/fileEntity/uploads", form, String.class));
        ids = res.getJSONArray("data").toJavaList(Long.class);
    }

    ByteArrayResource file(String name, byte[] bytes) {
        // ByteArrayResource has no filename of its own; supplying one makes each part a file with
        // that original name.
        return new ByteArrayResource(bytes) {
            @Override
            public String getFilename() {
                return name;
            }
        };
    }

    @Test
    void uploadedFilesDownloadAndPreviewWithTheirBytes() {
        assertThat(ids).hasSize(2);
        FileEntity first = fileEntityService.getById(ids.get(0));
        assertThat(first.getName()).isEqualTo("a.txt");
        assertThat(first.getSuffix()).isEqualTo("txt");
        assertThat(first.getFileSize()).isEqualTo(TEXT.length);
        // 10 bytes format as "10.00 B".
        assertThat(first.getFileSizeStr()).isEqualTo("10.00 B");
        assertThat(first.getTemp()).isTrue();
        // The upload carried no file type, and the row holds "unknown".
        assertThat(first.getFileType()).isEqualTo("unknown");

        ResponseEntity<byte[]> download = rest.getForEntity("/fileEntity/download?id=" + ids.get(0), byte[].class);
        assertThat(download.getBody()).isEqualTo(TEXT);
        // Download uses the original name, not the id-based disk name.
        assertThat(download.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION)).isEqualTo("attachment; filename=\"a.txt\"");

        ResponseEntity<byte[]> preview = rest.getForEntity("/fileEntity/preview?id=" + ids.get(1), byte[].class);
        assertThat(preview.getBody()).isEqualTo(IMAGE);
        assertThat(preview.getHeaders().getContentType().toString()).isEqualTo("image/png");
        assertThat(preview.getHeaders().getFirst(HttpHeaders.CONTENT_DISPOSITION)).isEqualTo("inline");
        assertThat(preview.getHeaders().containsKey("Content-Security-Policy")).isFalse();

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("files", file("c.svg", SVG));
        Long svgId = JSON.parseObject(rest.postForObject("/fileEntity/uploads", form, String.class)).getJSONArray("data").getLong(0);
        ResponseEntity<byte[]> svg = rest.getForEntity("/fileEntity/preview?id=" + svgId, byte[].class);
        assertThat(svg.getBody()).isEqualTo(SVG);
        assertThat(svg.getHeaders().getContentType().toString()).isEqualTo("image/svg+xml");
        assertThat(svg.getHeaders().getFirst("Content-Security-Policy")).isEqualTo("sandbox");

        // An unknown id answers a JSON error instead of bytes.
        assertThat(get("/fileEntity/download?id=1").getString("msg")).isEqualTo("文件不存在");
        assertThat(get("/fileEntity/preview?id=1").getString("msg")).isEqualTo("文件不存在");
    }

    @Test
    void downloadAndPreviewEachLeaveOneRequestLogRow() {
        // queryForMap below fails unless exactly one row matches, so older rows for these URIs are
        // removed first.
        jdbc.update("DELETE FROM sys_request_log WHERE uri IN ('/fileEntity/download', '/fileEntity/preview')");
        rest.getForEntity("/fileEntity/preview?id=" + ids.get(1), byte[].class);
        rest.getForEntity("/fileEntity/download?id=" + ids.get(0), byte[].class);
        get("/nope/nothing");
        for (String method : new String[]{"download", "preview"}) {
            Map<String, Object> row = jdbc.queryForMap("SELECT * FROM sys_request_log WHERE uri = ?", "/fileEntity/" + method);
            assertThat(row.get("class_name")).isEqualTo("com.quavino.common.base.api.basetable.file.api.FileEntityApi");
            assertThat(row.get("method_name")).isEqualTo(method);
            // url_params holds the id taken from the query string.
            assertThat((String) row.get("url_params")).contains("id");
            assertThat((String) row.get("trace_id")).isNotEmpty();
        }
    }

    @Test
    void baseEndpointsReturnTheUploadedRowsWithCreateName() {
        JSONObject listed = post("/fileEntity/base/list", "{\"entity\":{\"name\":\"b.png\"}}").getJSONArray("data").getJSONObject(0);
        assertThat(listed.getLong("id")).isEqualTo(ids.get(1));
        // Rows created without a logged-in user show the create name 系统.
        assertThat(listed.getString("createName")).isEqualTo("系统");

        // Both uploads have type unknown, so total is 2; page 2 of size 1 holds a.txt, the older
        // row under the default id-descending order.
        JSONObject page = post("/fileEntity/base/page", "{\"entity\":{\"fileType\":\"unknown\"},\"pageNo\":2,\"pageSize\":1}").getJSONObject("data");
        assertThat(page.getIntValue("total")).isEqualTo(2);
        assertThat(page.getIntValue("pages")).isEqualTo(2);
        assertThat(page.getIntValue("current")).isEqualTo(2);
        assertThat(page.getJSONArray("records").getJSONObject(0).getString("name")).isEqualTo("a.txt");

        JSONObject byId = post("/fileEntity/base/getById", "{\"id\":" + ids.get(0) + "}").getJSONObject("data");
        assertThat(byId.getString("name")).isEqualTo("a.txt");
        assertThat(byId.getString("updateName")).isEqualTo("系统");
    }

    @Test
    void updateTempRecordsTheOwnerAndDeleteRemovesRowAndFile() {
        // TestPerson::getLabels names table test_person and column labels for both uploaded ids.
        fileEntityService.updateTemp(TestPerson::getLabels, ids);
        FileEntity owned = fileEntityService.getById(ids.get(1));
        assertThat(owned.getTemp()).isFalse();
        assertThat(owned.getTableName()).isEqualTo("test_person");
        assertThat(owned.getColumnName()).isEqualTo("labels");

        // The path is taken before delete, since the row is gone afterwards.
        File stored = new File(owned.getAbsolutelyPath());
        assertThat(stored).exists();
        fileEntityService.delete(ids.get(1));
        assertThat(fileEntityService.getById(ids.get(1))).isNull();
        assertThat(stored).doesNotExist();
    }
}
