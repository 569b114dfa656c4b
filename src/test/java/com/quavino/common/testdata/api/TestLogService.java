/*
 * Provides nested @CustomLog calls: outer calls inner through self, which is a proxy, so inner's
 * own annotation is applied as well. @Lazy lets the bean be injected into itself.
 */
package com.quavino.common.testdata.api;

import com.quavino.common.base.log.CustomLog;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 测试用业务日志：外层 @CustomLog 方法经代理调用内层 @CustomLog 方法，内层另有一个不带注解的同名重载
 */
@Service
public class TestLogService {

    @Lazy
    @Autowired
    TestLogService self;

    @CustomLog("外层")
    public String outer(String name) {
        return self.inner(name);
    }

    @CustomLog("内层")
    public String inner(String name) {
        return "inner " + name;
    }

    public String inner(Integer code) {
        return "inner " + code;
    }
}
