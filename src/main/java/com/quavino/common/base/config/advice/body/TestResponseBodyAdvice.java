package com.quavino.common.base.config.advice.body;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * Applies to every controller response. It only logs and never alters the body, so each response
 * adds one debug line and nothing else.
 */
@Slf4j
@ControllerAdvice
public class TestResponseBodyAdvice implements ResponseBodyAdvice<Object> {
    /**
     * 判断是否对当前返回值启用该advice。
     *
     * @param returnType        控制器方法的返回类型
     * @param selectedConverterType 选定的转换器 Class
     * @return 始终为真
     */
    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> selectedConverterType) {
        log.debug("supports");
        // Returning true means beforeBodyWrite runs for every return type and every converter.
        return true;
    }

    /**
     * 在选定的 HttpMessageConverter 写入body之前调用
     *
     * @param body                  响应体
     * @param returnType            控制器方法的返回类型
     * @param selectedContentType   根据请求的ACCEPT标题和  Content-Type
     * @param selectedConverterType 选定的转换器 Class
     * @param request               请求
     * @param response              响应
     * @return 写入HTTP响应的对象（此处为传入的对象）
     */
    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {
        log.debug("beforeBodyWrite");
        // The body passes through unchanged. Returning another object here would replace what the
        // converter writes.
        return body;
    }
}
