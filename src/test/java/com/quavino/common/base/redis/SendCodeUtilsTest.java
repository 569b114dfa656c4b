/*
 * Tests sending and checking verification codes through a live Redis and an SMS gateway stub. Each
 * test draws a new mobile number, so the stored code and the day's send count in Redis start
 * fresh. sentToGateway asks the stub what it last received for that number by changing "/send" to
 * "/sent" in the configured URL. Redis keys come from RedisConstant: one holds the stored code as
 * JSON with its failCount, and another holds the count of sends for that mobile and day.
 */
package com.quavino.common.base.redis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.quavino.common.AppTestSupport;
import com.quavino.common.base.ex.ServiceException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.web.client.RestTemplate;

/**
 * 短信验证码：经真实 Redis 和 stubs/ 中的短信网关替身
 */
class SendCodeUtilsTest extends AppTestSupport {

    static final String TYPE = SendCodeUtils.TYPE_APP_LOGIN;

    @Autowired
    SendCodeUtils sendCodeUtils;

    @Autowired
    StringRedisTemplate redisTemplate;

    @Value("${com.quavino.sp.sms.url}")
    String smsUrl;

    String mobile;

    @BeforeEach
    void newMobile() {
        // "139" plus a random number from 10000000 to 99999998 (the upper bound of nextInt is
        // excluded) gives 11 digits.
        mobile = "139" + ThreadLocalRandom.current().nextInt(10000000, 99999999);
    }

    String sentToGateway() {
        String sent = new RestTemplate().getForObject(smsUrl.replace("/send", "/sent") + "?mobile=" + mobile, String.class);
        // When the stub returns no body, the result is an empty string, so the equality checks
        // need no null case.
        return sent == null ? "" : sent;
    }

    @Test
    void sendCodeKeepsTheCodeSendsItOnceAndCountsTheDay() {
        assertThat(sendCodeUtils.sendCode(mobile, TYPE, "123456", 5, TimeUnit.MINUTES)).isTrue();
        // The second send still returns true, but the gateway and Redis keep 123456 and the count
        // stays at 1, so a send is skipped while a code is stored.
        assertThat(sendCodeUtils.sendCode(mobile, TYPE, "654321", 5, TimeUnit.MINUTES)).isTrue();
        assertThat(sentToGateway()).isEqualTo("123456");
        assertThat(redisTemplate.opsForValue().get(RedisConstant.getSendCodeKey(mobile, TYPE))).contains("123456");
        assertThat(redisTemplate.opsForValue().get(RedisConstant.getSendCountKey(mobile, new Date()))).isEqualTo("1");
    }

    @Test
    void sendCodeRefusesOnceThereWereMoreThanTenSendsThatDay() {
        String countKey = RedisConstant.getSendCountKey(mobile, new Date());
        // With the count preset to 10, one more send still goes out and raises it to 11; the next
        // send is then refused.
        redisTemplate.opsForValue().set(countKey, "10", 1, TimeUnit.MINUTES);
        sendCodeUtils.sendCode(mobile, TYPE, "111111", 5, TimeUnit.MINUTES);
        assertThat(redisTemplate.opsForValue().get(countKey)).isEqualTo("11");

        // The stored code is removed so the next send is not skipped and reaches the daily limit
        // check.
        redisTemplate.delete(RedisConstant.getSendCodeKey(mobile, TYPE));
        assertThatThrownBy(() -> sendCodeUtils.sendCode(mobile, TYPE, "222222", 5, TimeUnit.MINUTES))
                .isInstanceOf(ServiceException.class).hasMessage("当日发送次数过多");
        // The gateway still holds 111111, which shows the refused send never reached it.
        assertThat(sentToGateway()).isEqualTo("111111");
    }

    @Test
    void gatewayRefusalThrowsAndKeepsNoCode() {
        // The stub refuses an empty code, and the failed send leaves no code key behind.
        assertThatThrownBy(() -> sendCodeUtils.sendCode(mobile, TYPE, "", 5, TimeUnit.MINUTES))
                .isInstanceOf(ServiceException.class).hasMessage("发送短信失败");
        assertThat(redisTemplate.hasKey(RedisConstant.getSendCodeKey(mobile, TYPE))).isFalse();
    }

    @Test
    void checkCodeAcceptsTheRightCodeOnce() {
        sendCodeUtils.sendCode(mobile, TYPE, "123456", 5, TimeUnit.MINUTES);
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "123456", false)).isTrue();
        // A correct check uses up the code, so the same code fails the second time.
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "123456", false)).isFalse();
    }

    @Test
    void checkCodeDropsTheCodeAfterThreeWrongTries() {
        sendCodeUtils.sendCode(mobile, TYPE, "123456", 5, TimeUnit.MINUTES);
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "000000", false)).isFalse();
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "000000", false)).isFalse();
        // After two wrong tries failCount is 2; the third wrong try removes the code, so even the
        // right code fails afterwards.
        assertThat(redisTemplate.opsForValue().get(RedisConstant.getSendCodeKey(mobile, TYPE))).contains("\"failCount\":2");
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "000000", false)).isFalse();
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "123456", false)).isFalse();
    }

    @Test
    void threeWrongTriesAtOnceAlsoDropTheCode() throws Exception {
        sendCodeUtils.sendCode(mobile, TYPE, "123456", 5, TimeUnit.MINUTES);
        // Three threads wait on one latch and check a wrong code at the same moment; the right
        // code failing afterwards shows that every concurrent failure was counted.
        ExecutorService pool = Executors.newFixedThreadPool(3);
        CountDownLatch start = new CountDownLatch(1);
        List<Future<Boolean>> tries = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tries.add(pool.submit(() -> {
                start.await();
                return sendCodeUtils.checkCode(mobile, TYPE, "000000", false);
            }));
        }
        start.countDown();
        for (Future<Boolean> wrongTry : tries) {
            assertThat(wrongTry.get()).isFalse();
        }
        pool.shutdown();
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "123456", false)).isFalse();
    }

    @Test
    void aWrongTryKeepsTheCodesExpiry() {
        sendCodeUtils.sendCode(mobile, TYPE, "123456", 300, TimeUnit.SECONDS);
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "000000", false)).isFalse();
        // A wrong try rewrites failCount but must keep the key's expiry, read here in seconds.
        assertThat(redisTemplate.getExpire(RedisConstant.getSendCodeKey(mobile, TYPE))).isBetween(1L, 300L);
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "123456", false)).isTrue();
    }

    @Test
    void debugAcceptsOnly888888() {
        // With debug true, 888888 passes with no code sent and any other code fails.
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "888888", true)).isTrue();
        assertThat(sendCodeUtils.checkCode(mobile, TYPE, "123456", true)).isFalse();
    }
}
