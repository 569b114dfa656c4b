/*
 * Sends SMS verification codes and checks them against Redis. sendCode stores the code with a send
 * time and failure count as JSON under a per-mobile, per-type key, sends the SMS, and raises a
 * per-day send counter. checkCode compares a submitted code with the stored one and uses
 * compare-and-delete or compare-and-set so a stored code is consumed or updated only if no other
 * request changed it first.
 */
package com.quavino.common.base.redis;

import com.alibaba.fastjson.JSON;
import com.quavino.common.base.api.entity.result.JsonResult;
import com.quavino.common.base.ex.ServiceException;
import com.quavino.common.base.utils.shortmsg.MFYK_MFZS_SendMsgUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class SendCodeUtils {

    @Autowired
    StringRedisTemplate redisTemplate;

    @Autowired
    RedisService redisService;

    @Autowired
    RedisLockService redisLockService;

    public static final String TYPE_APP_LOGIN = "appLogin";
    public static final String TYPE_APP_BINDWX = "bindWx";
    public static final String TYPE_WEB_LOGIN = "webLogin";
    public static final String TYPE_H5_REGISTER = "h5Register";
    /**
     * Filled once in the static block below with the app login and bind types.
     */
    public static final List<String> TYPE_APP_LIST = new ArrayList<>();

    static {
        TYPE_APP_LIST.add(TYPE_APP_LOGIN);
        TYPE_APP_LIST.add(TYPE_APP_BINDWX);
    }

    public static String randomCode() {
        // nextInt(899999) yields 0 to 899998, so the code is always six digits, 100000 to 999998.
        return String.valueOf(new SecureRandom().nextInt(899999) + 100000);
    }

    public boolean sendCode(String mobile, String type, String code, int time, TimeUnit timeUnit) {
        String redisKey = RedisConstant.getSendCodeKey(mobile, type);
        // A live code for this mobile and type means a send is still pending validity, so no new
        // SMS is sent.
        if (redisTemplate.hasKey(redisKey)) {//已经发送 直接返回成功
            return true;
        }
        String sendCountKey = RedisConstant.getSendCountKey(mobile, new Date());
        String countStr = redisTemplate.opsForValue().get(sendCountKey);
        int count = 0;
        if (!StringUtils.isEmpty(countStr)) {
            count = Integer.parseInt(countStr);
        }
        // The count is read before sending, so stored values 0 to 10 still allow a send: 11 sends
        // per day before JsonResult.throwError is called.
        if (count > 10) {
            JsonResult.throwError("当日发送次数过多");
        }

        SendCodeInfo codeInfo = new SendCodeInfo();
        codeInfo.setCode(code);
        codeInfo.setSendTime(new Date());
        codeInfo.setFailCount(0);
        String codeInfoJson = JSON.toJSONString(codeInfo);
        // setIfAbsent guards against a concurrent request storing a code after the hasKey check;
        // in that case no SMS is sent and true is returned.
        if (redisTemplate.opsForValue().setIfAbsent(redisKey, codeInfoJson, time, timeUnit)) {
            boolean b = MFYK_MFZS_SendMsgUtils.sendCode(mobile, code);
            if (b) {
                redisTemplate.opsForValue().increment(sendCountKey);
                // Expiry runs past a day so the dated counter outlives the date it belongs to.
                redisTemplate.expire(sendCountKey, 25, TimeUnit.HOURS);
            } else {
                // Removing the stored code after a failed send lets the caller try again at once
                // rather than wait for it to expire.
                redisTemplate.delete(redisKey);
                throw new ServiceException("发送短信失败");
            }
        }
        return true;
    }

    @Getter
    @Setter
    private static class SendCodeInfo {
        Date sendTime;
        String code;
        Integer failCount;
    }

    public boolean checkCode(String mobile, String type, String code, boolean debug) {
        if (debug) {
            // In debug mode Redis is not read and only the fixed code is accepted.
            return code.equals("888888");
        }
        String redisKey = RedisConstant.getSendCodeKey(mobile, type);
        String value = redisTemplate.opsForValue().get(redisKey);
        if (StringUtils.isEmpty(value)) {
            return false;
        }
        SendCodeInfo codeInfo = JSON.parseObject(value, SendCodeInfo.class);
        // 比较并删除/设置失败说明验证码已被并发修改，按新值重新校验
        if (codeInfo.getCode().equals(code)) {
            // Deleting consumes the code so it works once; if the delete fails the value changed
            // concurrently, so the check repeats against the new value, or returns false if the
            // key is gone.
            return redisLockService.cad(redisKey,value) || checkCode(mobile, type, code, debug);
        } else {
            codeInfo.setFailCount(codeInfo.getFailCount() + 1);

            // E.g. stored failCount 2 plus one wrong attempt gives 3, so the code is deleted and
            // the next check finds nothing.
            if (codeInfo.getFailCount() >= 3) {
                if (!redisLockService.cad(redisKey,value)) {
                    return checkCode(mobile, type, code, debug);
                }
            } else {
                String newValue = JSON.toJSONString(codeInfo);
                // The compare-and-set script keeps the key's existing TTL, so counting failures
                // does not extend the code's life.
                if (!redisLockService.cas(redisKey,value,newValue)) {
                    return checkCode(mobile, type, code, debug);
                }
            }
        }
        return false;
    }
}
