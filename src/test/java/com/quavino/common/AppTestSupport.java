/*
 * Base class for integration tests that boots the whole application on a random port, with the
 * test schema added to the init scripts. Subclasses get an HTTP client, a JdbcTemplate for direct
 * setup and checks, and two helpers that parse JSON answers.
 */
package com.quavino.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 测试基类：启动整个应用（真实 MariaDB、Redis），测试表由 test-schema.sql 建立
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.sql.init.schema-locations=classpath:schema.sql,classpath:test-schema.sql")
public abstract class AppTestSupport {

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    protected JSONObject get(String url, Object... uriVariables) {
        // TestRestTemplate resolves the relative url against the random port; uriVariables fill
        // the {placeholders} in order.
        return JSON.parseObject(rest.getForObject(url, String.class, uriVariables));
    }

    protected JSONObject post(String url, String json) {
        // The JSON content type lets the request filter cache the body; json may be null, as
        // BaseQueryTest passes for an empty query.
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return JSON.parseObject(rest.postForObject(url, new HttpEntity<>(json, headers), String.class));
    }
}
