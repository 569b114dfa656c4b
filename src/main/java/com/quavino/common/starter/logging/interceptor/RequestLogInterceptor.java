/*
 * Builds one RequestLog record per handled request and stores it in the database. preHandle
 * creates the record, registers it in RequestLogContextHolder, and fills it from the URL, client
 * address, headers, cookies, query parameters, target handler and any textual body.
 * afterCompletion takes the record back from the holder, adds the trace id and elapsed time,
 * inserts it through the mapper, and clears the holder. The holder is the only link between the
 * two callbacks, so preHandle must run first on the same request.
 */
package com.quavino.common.starter.logging.interceptor;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.quavino.common.starter.logging.context.RequestLogContextHolder;
import com.quavino.common.starter.logging.dao.RequestLogMapper;
import com.quavino.common.starter.logging.domain.RequestLog;

import java.io.BufferedReader;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.slf4j.MDC;
import org.springframework.core.annotation.Order;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

@Slf4j

@Order

@Component

@RequiredArgsConstructor

public class RequestLogInterceptor implements HandlerInterceptor {





    /**
     * 凭证类请求头，只记录名称，值不入库
     */
    private static final Set<String> CREDENTIAL_HEADERS = Set.of("authorization", "proxy-authorization", "cookie");

    /**
     * Used only in afterCompletion, to insert the finished record.
     */
    private final RequestLogMapper requestLogMapper;



    @Override

    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {

        log.debug("start");

        try {

            RequestLog requestLog = new RequestLog();

            // Registered before any field is set, so that if a later step throws, afterCompletion
            // still finds and writes the partly filled record.
            RequestLogContextHolder.set(requestLog);

            requestLog.setId(IdWorker.getId());

            requestLog.setUrl(request.getRequestURL().toString());

            requestLog.setUri(request.getRequestURI());

            requestLog.setIp(request.getRemoteAddr());

            // Serves as the start mark; afterCompletion subtracts it from the current time to get
            // takeTime.
            requestLog.setCreateTime(new Date());

            requestLog.setMethodType(request.getMethod());

            Enumeration<String> headerNames = request.getHeaderNames();

            JSONObject headerJsonObject = new JSONObject();

            String key;

            while (headerNames.hasMoreElements()) {

                key = headerNames.nextElement();

                // Names are lowercased with Locale.ROOT because header names are case-insensitive,
                // so "Authorization" and "COOKIE" are both stored as "******".
                headerJsonObject.put(key, CREDENTIAL_HEADERS.contains(key.toLowerCase(Locale.ROOT)) ? "******" : request.getHeader(key));

            }

            requestLog.setHeaders(headerJsonObject.toJSONString());



            Cookie[] cookies = request.getCookies();

            JSONObject cookieJsonObject = new JSONObject();

            // getCookies returns null when the request has no cookies; the stored value is then
            // "{}".
            if (cookies != null) {

                for (Cookie cookie : cookies) {

                    // cookie 值可能是会话凭证，不入库
                    cookieJsonObject.put(cookie.getName(), "******");

                }

            }

            requestLog.setCookies(cookieJsonObject.toJSONString());

            JSONObject paramJsonObject = new JSONObject();

            Set<String> keySet = request.getParameterMap().keySet();

            for (String s : keySet) {

                // Every value of a parameter is kept, so a=1&a=2 is stored as {"a":["1","2"]}.
                paramJsonObject.put(s, Arrays.asList(request.getParameterMap().get(s)));

            }

            requestLog.setUrlParams(paramJsonObject.toJSONString());

            // Any other kind of handler leaves className and methodName unset.
            if (handler instanceof HandlerMethod) {

                HandlerMethod handlerMethod = (HandlerMethod) handler;

                requestLog.setClassName(handlerMethod.getBeanType().getName());

                requestLog.setMethodName(handlerMethod.getMethod().getName());

            }

            StringBuilder paramBuilder = new StringBuilder();



            String contentType = request.getContentType();



            // Only textual bodies are captured
            if (contentType != null && (contentType.startsWith(MediaType.APPLICATION_FORM_URLENCODED_VALUE)

                    || contentType.startsWith(MediaType.APPLICATION_JSON_VALUE)

                    || contentType.startsWith(MediaType.APPLICATION_XML_VALUE)

                    || contentType.startsWith(MediaType.TEXT_PLAIN_VALUE))) {

                BufferedReader reader = request.getReader();

                String line;

                while ((line = reader.readLine()) != null) {

                    // Lines are trimmed and joined with no separator, so a body of "{", "  \"a\":
                    // 1", "}" is stored as {"a": 1}.
                    paramBuilder.append(line.trim());

                }

            }

            requestLog.setPostParam(paramBuilder.toString());

        } catch (Exception e) {

            // Failures are only logged, and returning true lets the request go on in every case.
            log.error("", e);

        }

        return true;

    }



    @Override

    public void postHandle(HttpServletRequest request, HttpServletResponse response, Object handler, ModelAndView modelAndView) throws Exception {





    }



    @Override

    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {

        // 没有返回体的请求（如下载、预览）不经过 RequestLogResponseBodyAdvice，在这里写入请求日志
        RequestLog requestLog = RequestLogContextHolder.get();

        if (requestLog == null) {

            return;

        }

        try {

            // Uses the "trace_id" MDC entry, or "traceId" when that entry is null or empty.
            String traceId = MDC.get("trace_id");

            requestLog.setTraceId(traceId != null && !traceId.isEmpty() ? traceId : MDC.get("traceId"));

            // Elapsed milliseconds from createTime to completion.
            requestLog.setTakeTime(System.currentTimeMillis() - requestLog.getCreateTime().getTime());

            requestLogMapper.insert(requestLog);

        } catch (Exception e) {

            log.error("", e);

        } finally {

            // In finally, so a record is removed even when insert fails and cannot be read by a
            // later request.
            RequestLogContextHolder.remove();

        }

    }

}
