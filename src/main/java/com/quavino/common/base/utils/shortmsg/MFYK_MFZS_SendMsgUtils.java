/*
 * Posts a mobile number and verification code as a form to a configured SMS gateway and reports
 * whether the gateway answered with a 2xx status.
 */
package com.quavino.common.base.utils.shortmsg;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * 短信发送工具类，通过短信服务商的 HTTP 网关发送验证码
 */
@Slf4j
@Component
public class MFYK_MFZS_SendMsgUtils {

    private static final RestTemplate restTemplate = new RestTemplate();

    /**
     * 短信网关地址，配置项 com.quavino.sp.sms.url
     */
    private static String url;

    @Value("${com.quavino.sp.sms.url}")
    public void setUrl(String url) {
        // Spring injects the URL into the static field through this instance setter, so sendCode
        // has a URL only after the component is created.
        MFYK_MFZS_SendMsgUtils.url = url;
    }

    /**
     * 发送验证码
     *
     * @return 网关接受时为 true，拒绝或无法连接时为 false
     */
    public static boolean sendCode(String mobile, String code) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        form.add("mobile", mobile);
        form.add("code", code);
        try {
            // A MultiValueMap body is sent form-url-encoded; for 4xx and 5xx replies RestTemplate
            // throws, and the catch below returns false.
            return restTemplate.postForEntity(url, form, String.class).getStatusCode().is2xxSuccessful();
        } catch (Exception e) {
            log.error("发送短信失败 mobile {}", mobile, e);
            return false;
        }
    }
}
