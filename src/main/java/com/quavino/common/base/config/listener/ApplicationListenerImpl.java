/*
 * Writes a single debug line when Spring Boot publishes ApplicationReadyEvent, after the context
 * is refreshed and the application has started; no data is loaded here.
 */
package com.quavino.common.base.config.listener;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ApplicationListenerImpl implements ApplicationListener<ApplicationReadyEvent> {

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        log.debug("==================初始化系统数据==================");
    }
}
