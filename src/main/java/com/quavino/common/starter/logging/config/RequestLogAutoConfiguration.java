/*
 * Registers RequestLogInterceptor for every request path when both MyBatis and Spring MVC are on
 * the classpath.
 */
package com.quavino.common.starter.logging.config;

import com.quavino.common.starter.logging.interceptor.RequestLogInterceptor;

import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * 自动装配
 */
@Configuration
@ConditionalOnClass({SqlSessionFactory.class, DispatcherServlet.class})
public class RequestLogAutoConfiguration implements WebMvcConfigurer {

    private RequestLogInterceptor interceptor;

    // Setter injection supplies the interceptor bean before Spring calls addInterceptors.
    @Autowired
    public void setBean(RequestLogInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(interceptor).addPathPatterns("/**");
    }
}
