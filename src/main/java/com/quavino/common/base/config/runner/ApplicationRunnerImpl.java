/*
 * Spring Boot calls run once after the context has started, passing the parsed arguments; the body
 * only writes a debug banner.
 */
package com.quavino.common.base.config.runner;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 项目启动时注入
 * 启动数据初始化
 * 用于在应用程序启动后立即执行的代码。它实现了 ApplicationRunner 接口
 */
@Order(1)
@Slf4j
@Component
public class ApplicationRunnerImpl implements ApplicationRunner {

    @Override
    public void run(ApplicationArguments args) throws Exception {
        log.debug("==================初始化系统数据==================");

    }
}
