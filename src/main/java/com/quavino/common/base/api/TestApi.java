/*
 * Exposes two fixed-response endpoints, /hello and /test, each returning a constant string wrapped
 * in JsonResult.success; the method-level mappings name no HTTP method, so any method is accepted.
 */
package com.quavino.common.base.api;

import com.quavino.common.base.api.entity.result.JsonResult;

import io.swagger.annotations.Api;

import lombok.extern.slf4j.Slf4j;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/")
@Api("测试")
public class TestApi {

    @RequestMapping("hello")
    public JsonResult<String> hello(){
        return JsonResult.success("hello world");
    }

    @RequestMapping("test")
    public JsonResult<String> test(){
        return JsonResult.success("test");
    }
}
