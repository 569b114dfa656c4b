/*
 * Gives non-bean code static access to the Spring context so it can find the MyBatis-Plus mapper
 * for an entity class. The context is only there after Spring has created this component and
 * called setApplicationContext, so getDao must not run before that.
 */
package com.quavino.common.base.api.basequeryapi.context;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.ResolvableType;
import org.springframework.stereotype.Component;

/**
 * 查询用上下文，按实体类查找 Mapper
 */
@Component
public class PageServiceApplicationContext implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        context = applicationContext;
    }

    /**
     * 获取泛型参数为该实体类的 Mapper
     */
    @SuppressWarnings("unchecked")
    public static <T> BaseMapper<T> getDao(Class<T> entityClass) {
        // Builds the generic type BaseMapper<entityClass>, so beans are matched by their type
        // argument and not just by the raw interface.
        ResolvableType type = ResolvableType.forClassWithGenerics(BaseMapper.class, entityClass);
        // Returns null when no mapper for the entity is registered.
        return (BaseMapper<T>) context.getBeanProvider(type).getIfAvailable();
    }
}
