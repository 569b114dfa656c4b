/*
 * Spring Boot invokes run once after startup with the raw command-line strings; the method ignores
 * them and only logs a debug banner.
 */
package com.quavino.common.base.config.runner;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 项目启动时注入
 * 启动数据初始化
 * CommandLineRunner 接口也提供了一个名为 run() 的方法。不同之处在于，该方法接受一个字符串数组作为参数，
 * 这个字符串数组包含命令行参数。
 */
@Order(1)
@Slf4j
@Component
public class CommandLineRunnerImpl implements CommandLineRunner {

    @Override
    public void run(String... args) throws Exception {
        log.debug("==================初始化系统数据==================");

    }
}
