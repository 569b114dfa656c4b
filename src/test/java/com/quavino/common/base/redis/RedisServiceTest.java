/*
 * Runs RedisService and RedisLockService against a live Redis server. JUnit builds a new instance
 * for each test method, so each test gets its own random key and tests cannot see each other's
 * data. Most tests delete the key when they finish. A lock on key k is stored under
 * RedisConstant.REDIS_KEY_PRE + "lock:lock_" + k, not under k itself.
 */
package com.quavino.common.base.redis;

import static org.assertj.core.api.Assertions.assertThat;

import com.quavino.common.AppTestSupport;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * RedisService 与 RedisLockService，经真实 Redis
 */
class RedisServiceTest extends AppTestSupport {

    @Autowired
    RedisService redisService;

    @Autowired
    RedisLockService redisLockService;

    String key = "test:" + UUID.randomUUID();

    @Test
    void stringOperationsTtlAndExpire() {
        assertThat(redisService.get(key)).isNull();
        // A missing key reads as ttl 0, while a key with no expiry reads as -1 below.
        assertThat(redisService.ttl(key)).isZero();
        // set refuses a null value and returns false instead of storing anything.
        assertThat(redisService.set(key, null)).isFalse();

        redisService.setString(key, "v");
        assertThat(redisService.getString(key)).isEqualTo("v");
        assertThat(redisService.ttl(key)).isEqualTo(-1);
        redisService.expire(key, 100, TimeUnit.SECONDS);
        // The ttl counts down, so any value from 1 to 100 is accepted rather than exactly 100.
        assertThat(redisService.ttl(key)).isBetween(1L, 100L);

        assertThat(redisService.set(key, "w", 50, TimeUnit.SECONDS)).isTrue();
        assertThat(redisService.get(key)).isEqualTo("w");
        assertThat(redisService.ttl(key)).isBetween(1L, 50L);
        redisService.delete(key);
        assertThat(redisService.hasKey(key)).isFalse();
    }

    @Test
    void listOperations() {
        // Trace: b gives [b], then a at the head gives [a,b], then c at the tail gives [a,b,c];
        // leftPushAll then pushes y and z to the head one after the other, giving [z,y,a,b,c].
        redisService.list_rightPush(key, "b");
        redisService.list_leftPush(key, "a");
        redisService.list_rightPush(key, "c");
        redisService.leftPushAll(key, Arrays.asList("y", "z"));
        assertThat(redisService.list_size(key)).isEqualTo(5);
        assertThat(redisService.list_range(key, 0, -1)).containsExactly("z", "y", "a", "b", "c");
        assertThat(redisService.list_leftPop(key)).isEqualTo("z");
        assertThat(redisService.list_rightPop(key)).isEqualTo("c");
        redisService.delete(key);
    }

    @Test
    void hashOperations() {
        assertThat(redisService.hget(key, "f")).isNull();
        redisService.hset(key, "f", "1");
        // The timeout given with hset applies to the whole hash key, as the ttl check on key
        // shows.
        redisService.hset(key, "g", "2", 30, TimeUnit.SECONDS);
        assertThat(redisService.hget(key, "f")).isEqualTo("1");
        assertThat(redisService.hget(key, "g")).isEqualTo("2");
        assertThat(redisService.ttl(key)).isBetween(1L, 30L);
        redisService.delete(key);
    }

    @Test
    void lockIsTakenAndFreedOnlyByItsOwner() {
        // The second argument names the owner: while a holds the lock, b can neither take it,
        // retrying included, nor free it.
        assertThat(redisLockService.tryLock(key, "a")).isTrue();
        assertThat(redisLockService.tryLock(key, "b")).isFalse();
        assertThat(redisLockService.unLock(key, "b")).isFalse();
        assertThat(redisLockService.tryLockWithRetries(key, "b", 3, 10)).isFalse();
        assertThat(redisLockService.unLock(key, "a")).isTrue();

        // The overloads without an owner match each other: a lock taken by one of them is freed by
        // unLock(key).
        assertThat(redisLockService.tryLockWithRetries(key)).isTrue();
        assertThat(redisLockService.tryLock(key)).isFalse();
        assertThat(redisLockService.unLock(key)).isTrue();
    }

    @Test
    void aLockExpiresAfterTheDefaultTimeout() {
        assertThat(redisLockService.tryLock(key)).isTrue();
        // The default lock timeout is 3600 seconds, and the range allows for time passing since
        // the lock was taken.
        assertThat(redisService.ttl(RedisConstant.REDIS_KEY_PRE + "lock:lock_" + key)).isBetween(3590L, 3600L);
        redisLockService.unLock(key);
    }

    @Test
    void casAndCadChangeTheValueOnlyWhenItIsTheExpectedOne() {
        redisService.set(key, "1");
        // cas replaces the value only when it equals the expected one: "0" is not the stored "1",
        // so the first call changes nothing. cad deletes only on such a match.
        assertThat(redisLockService.cas(key, "0", "2")).isFalse();
        assertThat(redisLockService.cas(key, "1", "2")).isTrue();
        assertThat(redisService.get(key)).isEqualTo("2");
        assertThat(redisLockService.cad(key, "1")).isFalse();
        assertThat(redisLockService.cad(key, "2")).isTrue();
        assertThat(redisService.hasKey(key)).isFalse();
    }
}
