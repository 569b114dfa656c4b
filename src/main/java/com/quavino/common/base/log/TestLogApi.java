/*
 * Test endpoint at /test/log/test marked with CustomLog, so each call gets the aspect's start,
 * timing and end lines; it returns the current epoch millis.
 */
package com.quavino.common.base.log;

import com.quavino.common.base.api.entity.result.JsonResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/test/log")
public class TestLogApi {
    private final Logger log = LoggerFactory.getLogger("businessLog");

    @CustomLog("测试接口")
    @RequestMapping("/test")
    public JsonResult<Long> test() {
        log.info("订单创建[{}]", "小明");
        return JsonResult.success(System.currentTimeMillis());
    }
}
