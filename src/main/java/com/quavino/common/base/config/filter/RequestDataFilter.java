/*
 * Runs once per request around the rest of the chain: it stamps a start time and a trace id,
 * builds a RequestData snapshot of URI, method, headers, cookies, parameters and, for text bodies,
 * the body, then publishes it through RequestDataContextHolder for later code. Credential headers
 * and every cookie value are masked before they enter the snapshot. For JSON, XML and plain-text
 * bodies it passes on a wrapper holding the body in memory, so both the snapshot and the
 * controller can read it. The MDC is per-thread, and the holders are cleared alongside it so a
 * pooled thread does not carry one request's values into the next.
 */
package com.quavino.common.base.config.filter;

import com.baomidou.mybatisplus.core.toolkit.IdWorker;
import com.quavino.common.base.config.context.RequestDataContextHolder;
import com.quavino.common.base.config.context.TimeContextHolder;
import com.quavino.common.base.config.context.data.RequestData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.ReadListener;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.MDC;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.util.StreamUtils;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 请求上下文过滤器：记录开始时间、traceId 和请求数据，请求结束时清除；
 * 文本类请求体缓存后可重复读取
 */
@Component
public class RequestDataFilter extends OncePerRequestFilter {

    /**
     * 凭证类请求头，出错时只记录名称，值不写入日志
     */
    private static final Set<String> CREDENTIAL_HEADERS = Set.of("authorization", "proxy-authorization", "cookie");

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) throws ServletException, IOException {
        // Set before building the snapshot, so measured time includes the header, parameter and
        // body reading below.
        TimeContextHolder.set(System.currentTimeMillis());
        // Putting the id into the MDC lets every log line of this request carry it.
        MDC.put("traceId", IdWorker.getIdStr());
        // The try starts right after the values are set, so they are removed even if building the
        // snapshot or the chain throws.
        try {
            RequestData requestData = new RequestData();
            requestData.setUri(request.getRequestURI());
            requestData.setMethodType(request.getMethod());
            Map<String, String> headers = new HashMap<>();
            for (String name : Collections.list(request.getHeaderNames())) {
                // Names are lower-cased with Locale.ROOT before the lookup, so "Authorization" and
                // "AUTHORIZATION" both match the set; getHeader keeps only the first value of a
                // repeated header.
                headers.put(name, CREDENTIAL_HEADERS.contains(name.toLowerCase(Locale.ROOT)) ? "******" : request.getHeader(name));
            }
            requestData.setHeaders(headers);
            Map<String, String> cookies = new HashMap<>();
            if (request.getCookies() != null) {
                for (Cookie cookie : request.getCookies()) {
                    // Only cookie names are kept; the tests check that "session" appears and its
                    // value does not. Cookies sharing a name collapse into one entry.
                    cookies.put(cookie.getName(), "******");
                }
            }
            requestData.setCookies(cookies);
            Map<String, List<String>> urlParams = new HashMap<>();
            // Arrays.asList keeps every value of a repeated parameter, e.g. ?a=1&a=2 stores [1,
            // 2].
            request.getParameterMap().forEach((name, values) -> urlParams.put(name, Arrays.asList(values)));
            requestData.setUrlParams(urlParams);
            if (isTextBody(request.getContentType())) {
                // The wrapper reads the whole body once; the snapshot decodes it with the same
                // charset the wrapper's reader uses.
                BodyCachingRequest cachingRequest = new BodyCachingRequest(request);
                requestData.setBodyParams(new String(cachingRequest.body, cachingRequest.charset));
                // Reassigning request makes the chain receive the wrapper; other content types,
                // such as multipart uploads, pass through unread and leave the body empty in the
                // snapshot.
                request = cachingRequest;
            }
            RequestDataContextHolder.set(requestData);
            filterChain.doFilter(request, response);
        } finally {
            RequestDataContextHolder.remove();
            TimeContextHolder.remove();
            MDC.remove("traceId");
        }
    }

    /**
     * 表单参数由容器解析，这里只缓存 JSON、XML 和纯文本请求体
     */
    private boolean isTextBody(String contentType) {
        // startsWith lets parameterised types such as "application/json;charset=UTF-8" match; a
        // request with no content type is never cached.
        return contentType != null && (contentType.startsWith(MediaType.APPLICATION_JSON_VALUE)
                || contentType.startsWith(MediaType.APPLICATION_XML_VALUE)
                || contentType.startsWith(MediaType.TEXT_PLAIN_VALUE));
    }

    /**
     * 缓存请求体，getInputStream 和 getReader 每次都从头读取
     */
    private static class BodyCachingRequest extends HttpServletRequestWrapper {

        /**
         * The whole body is held in memory for the life of the request.
         */
        private final byte[] body;

        private final Charset charset;

        BodyCachingRequest(HttpServletRequest request) throws IOException {
            super(request);
            this.body = StreamUtils.copyToByteArray(request.getInputStream());
            // Falls back to UTF-8 when the request declares no encoding.
            this.charset = request.getCharacterEncoding() == null ? StandardCharsets.UTF_8 : Charset.forName(request.getCharacterEncoding());
        }

        @Override
        public ServletInputStream getInputStream() {
            // Each call builds a fresh stream over the same array, so every reader starts again at
            // byte 0.
            ByteArrayInputStream in = new ByteArrayInputStream(body);
            return new ServletInputStream() {
                @Override
                public boolean isFinished() {
                    // True once every cached byte has been read; an empty body is finished at
                    // once.
                    return in.available() == 0;
                }

                @Override
                public boolean isReady() {
                    // The data is already in memory, so reads never block.
                    return true;
                }

                @Override
                public void setReadListener(ReadListener readListener) {
                    // Asynchronous reading with a listener is not supported by this wrapper.
                    throw new UnsupportedOperationException();
                }

                @Override
                public int read() {
                    // Returns -1 at the end of the array, as the InputStream contract requires.
                    return in.read();
                }
            };
        }

        @Override
        public BufferedReader getReader() {
            // Each reader wraps a fresh stream, so getReader can also be called repeatedly.
            return new BufferedReader(new InputStreamReader(getInputStream(), charset));
        }
    }
}
