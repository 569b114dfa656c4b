/*
 * Fills a controller parameter marked with the list annotation. It reads the request parameter of
 * the same name as a JSON array and deserializes it with Jackson. supportsParameter selects
 * parameters by the annotation alone. resolveArgument takes the element type from the annotation
 * value and turns any failure into a logged empty list.
 */
package com.quavino.common.base.config.resolve;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quavino.common.base.config.resolve.anno.ListObjAnnotation;

import java.util.ArrayList;
import java.util.List;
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
public class ListObjAnnotationResolve implements HandlerMethodArgumentResolver {
	
    private final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return parameter.hasParameterAnnotation(ListObjAnnotation.class);
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
    	try {
    		Class<?> type = parameter.getParameterAnnotation(ListObjAnnotation.class).value();
    		// requireNonNull fails when the parameter name is not available at runtime, and that
    		// failure also ends in the catch below.
    		String param = webRequest.getParameter(Objects.requireNonNull(parameter.getParameterName()));
    		// Object.class is only seen when it is set explicitly, because the default is a map
    		// type; the list then holds Jackson's untyped values.
    		if (type == Object.class) {
    			return this.objectMapper.readValue(param, List.class);
    		}
    		// For example, value Long.class and the text [1,2] give a list of two Long values.
    		return this.objectMapper.readValue(param, this.objectMapper.getTypeFactory().constructCollectionType(List.class, type));
    	} catch (Exception e) {
    		log.error("解析参数失败",e);
        		return new ArrayList<>();
		}
    }
}
