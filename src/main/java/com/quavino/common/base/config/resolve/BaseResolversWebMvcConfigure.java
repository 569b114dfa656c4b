/*
 * Adds the two custom argument resolvers to Spring MVC, so annotated controller parameters are
 * filled by parsing a JSON request parameter.
 */
package com.quavino.common.base.config.resolve;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class BaseResolversWebMvcConfigure implements WebMvcConfigurer {
    @Override
    public void addArgumentResolvers(List<HandlerMethodArgumentResolver> resolvers) {
        // The instances are created with new here, not taken from the Spring context.
        resolvers.add(new ObjAnnotationResolve());
        resolvers.add(new ListObjAnnotationResolve());
    }
}
