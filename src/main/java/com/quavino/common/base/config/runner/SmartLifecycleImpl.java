package com.quavino.common.base.config.runner;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Component;

/**
 * 项目启动时注入
 * 启动数据初始化
 * 用于在应用程序启动/停止时执行的代码。它实现了 SmartLifecycle 接口。
 * 在 Spring 容器启动时，将会调用 start() 方法来启动组件。
 * 在 Spring 容器关闭时，将会调用 stop() 方法来停止组件。
 */
@Slf4j
@Component
public class SmartLifecycleImpl implements SmartLifecycle {

    /**
     * Spring calls stop() only on beans that report running. This flag must become true in start()
     * for stop() to be called at shutdown.
     */
    private boolean running = false;

    @Override
    public void start() {
        log.debug("SmartLifecycle start method called.");
        // start() is called at context refresh because isAutoStartup defaults to true.
        running = true;
    }

    @Override
    public void stop() {
        log.debug("SmartLifecycle stop method called.");
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
