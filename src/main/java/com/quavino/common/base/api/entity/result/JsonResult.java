/*
 * Standard response wrapper. Its static success and fail factories set the numeric code and
 * message, either from the nested Code enum or from the caller, while the throwError methods raise
 * a ServiceException so an error path can abort. success(IPage) first converts the page into a
 * PageResult. fail(ServiceException) turns a caught exception back into a response and keeps its
 * detail message.
 */
package com.quavino.common.base.api.entity.result;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.quavino.common.base.ex.ServiceException;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 接口返回结果的通用类
 */
@Getter
@Setter
public class JsonResult<T> {
    /**
     * Status number: 200 on success, 500 for generic errors, or whatever the caller or exception
     * supplies.
     */
    Integer code;
    T data;
    String msg;
    String detailMsg;
    /**
     * No factory here sets traceId or takeTime, so they stay null unless filled through their
     * setters.
     */
    String traceId;
    Long takeTime;

    private JsonResult(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    private JsonResult(Integer code, String msg, String detailMsg) {
        this.code = code;
        this.msg = msg;
        this.detailMsg = detailMsg;
    }

    /**
     * msg takes the Code's name text, so success() yields code 200 and msg "success".
     */
    private JsonResult(Code code) {
        this.code = code.code;
        this.msg = code.name;
    }

    public static <T> JsonResult<T> success() {
        return new JsonResult<>(Code.SUCCESS);
    }

    public static <T> JsonResult<T> success(T data) {
        // The raw type lets data of type T be attached while the method still returns
        // JsonResult<T>.
        JsonResult result = new JsonResult(Code.SUCCESS);
        result.setData(data);
        return result;
    }

    /**
     * The page's metadata and records are copied into a PageResult, which becomes data.
     */
    public static <T> JsonResult<PageResult<T>> success(IPage<T> page) {
        return success(PageResult.success(page));
    }

    public static <T> JsonResult<T> fail() {
        return new JsonResult<>(Code.ERROR.getCode(), Code.ERROR.getName());
    }

    /**
     * For example, fail(Code.FORBIDDEN) yields code 403 and msg "无权限".
     */
    public static JsonResult<?> fail(JsonResult.Code code) {
        return new JsonResult(code.getCode(), code.getName());
    }
    public static <T> JsonResult<T> fail(String msg){
        return  new JsonResult<>(Code.ERROR.getCode(), msg);
    }
    public static <T> JsonResult<T> fail(String msg,String detailMsg){
        return  new JsonResult<>(Code.ERROR.getCode(), msg,detailMsg);
    }

    public static <T> JsonResult<T> fail(Integer code, String msg) {
        return new JsonResult<>(code, msg);
    }


    /**
     * A ServiceException without a code becomes 500. One with code 403 keeps 403, along with its
     * message and detail message.
     */
    public static JsonResult<?> fail(ServiceException e) {
        return new JsonResult(e.getCode() == null ? Code.ERROR.getCode() : e.getCode(), e.getMessage(), e.getDetailMsg());
    }


    public static void throwError(JsonResult.Code code) {
        throw new ServiceException(code.getCode(), code.getName());
    }

    /**
     * 快速抛错
     */
    public static void throwError(String msg) {
        // A null or empty msg is replaced by the ERROR text, so the exception never carries a
        // blank message.
        msg = StringUtils.isEmpty(msg) ? Code.ERROR.getName() : msg;
        throw new ServiceException(Code.ERROR.getCode(), msg);
    }

    public static void throwError(String msg, Exception e) {
        msg = StringUtils.isEmpty(msg) ? Code.ERROR.getName() : msg;
        // Same rule as above, with e kept as the cause.
        throw new ServiceException(Code.ERROR.getCode(), msg, e);
    }

    @Getter
    public static enum Code {
        SUCCESS(200, "success"),
        ERROR(500, "服务器繁忙,稍后重试"),
        UNAUTHORIZED(401, "未登录"),
        FORBIDDEN(403, "无权限"),
        NOTFOUND(404, "请求地址错误"),
        ;

        private final Integer code;
        private final String name;

        Code(Integer code, String name) {
            this.code = code;
            this.name = name;
        }
    }
}
