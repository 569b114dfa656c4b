package com.quavino.common.starter.logging.domain;

import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 请求日志
 */
@TableName("sys_request_log")
@Data
public class RequestLog {

    /**
     * 主键Id
     */
    private Long id;

    /**
     * 请求跟踪Id
     */
    private String traceId;

    /**
     * 请求url
     */
    private String url;

    /**
     * 请求uri
     */
    private String uri;

    /**
     * 请求ip
     */
    private String ip;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * Method类型（Get Post...）
     */
    private String methodType;

    /**
     * 请求头
     */
    private String headers;

    /**
     * 请求cookie
     */
    private String cookies;

    /**
    * 请求url参数
    */
    private String urlParams;

    /**
     * 请求实体参数
     */
    private String postParam;

    /**
     * 类名
     */
    private String className;

    /**
     * Controller方法名
     */
    private String methodName;

    /**
     * Controller方法参数
     */
    private String methodParams;

    /**
     * 返回结果
     */
    private String result;

    /**
     * 错误信息
     */
    private String errMsg;

    /**
     * 耗时（毫秒）
     */
    private Long takeTime;

    /**
     * 其他信息
     */
    private String otherInfo;
}
