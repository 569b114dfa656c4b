/*
 * Registers one MybatisPlusInterceptor bean that applies pagination and then optimistic locking to
 * MyBatis-Plus statements, in the order the inner interceptors are added.
 */
package com.quavino.common.base.config.mybatis;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.OptimisticLockerInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.pagination.dialects.MySqlDialect;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MyMybatisPlusInterceptor {

    @Bean
    MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor mybatisPlusInterceptor = new MybatisPlusInterceptor();

        PaginationInnerInterceptor paginationInnerInterceptor = new PaginationInnerInterceptor();
        // Fixing the type and dialect to MySQL makes page queries use MySQL LIMIT syntax instead
        // of deriving the dialect from the connection.
        paginationInnerInterceptor.setDbType(DbType.MYSQL);
        paginationInnerInterceptor.setDialect(new MySqlDialect());
        mybatisPlusInterceptor.addInnerInterceptor(paginationInnerInterceptor);
        // Updates on entities with a @Version field add a version check and increment it;
        // MyMetaObjectHandler starts version at 0 on insert.
        mybatisPlusInterceptor.addInnerInterceptor(new OptimisticLockerInnerInterceptor());

        return mybatisPlusInterceptor;
    }
}
