/*
 * Once Spring injects the SqlSessionFactory, registers LinkedHashMapTypeHandler in that factory's
 * type handler registry.
 */
package com.quavino.common.base.config.mybatis.handler;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.type.TypeHandlerRegistry;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
public class MyBatisTypeHandlerRegistrar {

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    @PostConstruct
    public void addCustomTypeHandlers() {
        TypeHandlerRegistry typeHandlerRegistry = sqlSessionFactory.getConfiguration().getTypeHandlerRegistry();
        // Registering by class makes MyBatis read the handler's @MappedTypes and @MappedJdbcTypes,
        // tying it to LinkedHashMap with VARCHAR.
        typeHandlerRegistry.register(LinkedHashMapTypeHandler.class);
    }

}
