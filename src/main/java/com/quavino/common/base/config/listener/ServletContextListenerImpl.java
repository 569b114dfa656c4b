/*
 * Servlet context listener kept as a Spring bean; each callback only writes a debug line,
 * contextInitialized when the web application's servlet context starts and contextDestroyed when
 * it shuts down.
 */
package com.quavino.common.base.config.listener;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ServletContextListenerImpl implements ServletContextListener {

    @Override
    public void contextInitialized(ServletContextEvent servletContextEvent) {
        log.debug("MyServletContextListener contextInitialized...");

    }

    @Override
    public void contextDestroyed(ServletContextEvent servletContextEvent) {
        log.debug("MyServletContextListener contextDestroyed...");
    }
}
