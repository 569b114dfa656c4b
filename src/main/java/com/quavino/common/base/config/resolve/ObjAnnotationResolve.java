/*
 * Fills a controller parameter marked with the object annotation. It parses the request parameter
 * of the same name as JSON into the parameter's declared type with fastjson. When parsing fails,
 * the error is logged and a new instance of that type is returned instead.
 */
package com.quavino.common.base.config.resolve;

import com.alibaba.fastjson.JSONObject;
import com.quavino.common.base.config.resolve.anno.ObjAnnotation;

import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 解析请求参数
 */
@Slf4j
@Component
public class ObjAnnotationResolve implements HandlerMethodArgumentResolver {

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(ObjAnnotation.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter,
                                  ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
                                  WebDataBinderFactory binderFactory) throws Exception {
    	try {
    		// The declared parameter type is the target; requireNonNull fails when the parameter
    		// name is not available at runtime, which also lands in the catch.
    		return JSONObject.parseObject(webRequest.getParameter(Objects.requireNonNull(parameter.getParameterName())), parameter.getParameterType());
    	} catch (Exception e) {
    		log.error("解析参数失败",e);
        		// This fallback needs an accessible no-argument constructor, and an exception
        		// thrown while creating the instance is not caught here.
        		return parameter.getParameterType().newInstance();
		}
    }

}
