/*
 * Turns a NoHandlerFoundException, which Spring raises when no controller mapping matches a
 * request, into a JSON failure body carrying the NOTFOUND code and the message "接口未找到". The
 * exception is logged at error level first, and the JsonResult is written straight to the
 * response.
 */
package com.quavino.common.base.config.advice.error;

import com.quavino.common.base.api.entity.result.JsonResult;

import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.NoHandlerFoundException;

@Slf4j
@RestControllerAdvice
public class CustomErrorController implements ErrorController {
    @ExceptionHandler(NoHandlerFoundException.class)
    public JsonResult<String> handle404(NoHandlerFoundException e) {
        log.error("404", e);
        return JsonResult.fail(JsonResult.Code.NOTFOUND.getCode(), "接口未找到");
    }
}
