/*
 * Checks two plain text endpoints and the business log written around methods marked with
 * CustomLog, by capturing standard output. A nested call through TestLogService must log both
 * descriptions and pass the inner result out.
 */
package com.quavino.common.base.api;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;
import com.quavino.common.AppTestSupport;
import com.quavino.common.testdata.api.TestLogService;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * 测试接口与 @CustomLog 业务日志
 */
@ExtendWith(OutputCaptureExtension.class)
class TestApiTest extends AppTestSupport {

    @Autowired
    TestLogService testLogService;

    @Test
    void helloAndTestAnswerTheirText() {
        assertThat(get("/hello").getString("data")).isEqualTo("hello world");
        assertThat(get("/test").getString("data")).isEqualTo("test");
    }

    @Test
    void customLogWritesStartResultAndEndToTheBusinessLog(CapturedOutput output) {
        long before = System.currentTimeMillis();
        JSONObject res = get("/test/log/test?x=1");
        // This endpoint answers a timestamp, so it must fall between the times taken just before
        // and just after the call.
        assertThat(res.getLongValue("data")).isBetween(before, System.currentTimeMillis());
        // contains checks each substring anywhere in the output, not their order.
        assertThat(output.getOut()).contains("businessLog", "== Start ==", "测试接口", "take time[", "result {\"code\":200", "== End ==");
    }

    @Test
    void nestedCustomLogCallsBothSucceedAndLogTheirOwnDescription(CapturedOutput output) {
        // outer("x") answering "inner x" shows the inner call's result passes through the outer
        // one.
        assertThat(testLogService.outer("x")).isEqualTo("inner x");
        assertThat(output.getOut()).contains("外层", "内层");
    }
}
