/*
 * Writes a debug line on every ContextRefreshedEvent, which Spring publishes on each context
 * refresh, so one run of the application can log it more than once.
 */
package com.quavino.common.base.config.listener;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class TestApplicationListener implements ApplicationListener<ContextRefreshedEvent> {
   @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        log.debug("onApplicationEvent");
    }
}
