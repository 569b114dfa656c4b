package com.quavino.common.base.redis;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class RedisLockService {
    @Autowired
    private StringRedisTemplate redisTemplate;


    /**
     * CAD操作 compare And delete, redis实现CAD操作, 用于删除内容与不可预测的key
     *
     * @param key   待删除的key
     * @param check 预期原始value, 如果原始value是预期值，执行删除动作, 否则不删
     * @return 返回操作是否执行成功
     */
    public boolean cad(String key, String check) {
        DefaultRedisScript<Boolean> script = new DefaultRedisScript<>();
        // 使用Lua脚本，原子性地检查和删除
        script.setScriptText("if redis.call('GET', KEYS[1]) == ARGV[1] then " +
                "   return redis.call('DEL', KEYS[1]) " +
                "else " +
                "   return 0 " +
                "end");
        // DEL returns 1 when the key was removed and 0 otherwise; both map to the Boolean result.
        script.setResultType(Boolean.class);
        // 执行脚本
        Boolean b = redisTemplate.execute(script, Collections.singletonList(key), check);
        return Boolean.TRUE.equals(b);
    }
    /**
     * Compare and set, atomic in one script. KEEPTTL keeps the key's existing expiry instead of
     * clearing it. Returns false when the key is missing or its value differs.
     */
    public boolean cas(String key, String check , String newValue) {
        DefaultRedisScript<Boolean> script = new DefaultRedisScript<>();
        // 使用Lua脚本，原子性地检查并设置新值
        script.setScriptText("if redis.call('GET', KEYS[1]) == ARGV[1] then " +
                "   return redis.call('set', KEYS[1],ARGV[2],'KEEPTTL') " +
                "else " +
                "   return 0 " +
                "end");
        script.setResultType(Boolean.class);
        // 执行脚本
        Boolean b = redisTemplate.execute(script, Collections.singletonList(key), check ,newValue);
        return Boolean.TRUE.equals(b);
    }






    // 使用ThreadLocal或AtomicReference来存储lockOwner，以确保线程安全
    private static final ThreadLocal<String> LOCK_OWNER = ThreadLocal.withInitial(() -> UUID.randomUUID().toString());

    // 默认的锁超时时间，例如1小时
    private static final int DEFAULT_TIMEOUT = 60 * 60;

    // 默认的重试次数和重试间隔（毫秒）
    private static final int DEFAULT_RETRY_COUNT = 20;
    /**
     * With the defaults, a lock has a 3600-second expiry. A retrying acquire makes up to 20
     * attempts 50 ms apart, about one second of sleeping in total.
     */
    private static final int DEFAULT_RETRY_INTERVAL = 50;

    /**
     * 尝试获取redis锁
     *
     * @param key 锁的key
     * @return 获得锁后返回true，否则返回false
     */
    public boolean tryLock(String key) {
        // The default owner is one random UUID per thread, never reset. Locks taken this way can
        // only be released by the same thread.
        return tryLock(key, LOCK_OWNER.get());
    }

    /**
     * 尝试释放redis锁
     *
     * @param key 锁的key
     * @return true 成功
     */
    public boolean unLock(String key) {
        return unLock(key, LOCK_OWNER.get());
    }

    /**
     * 尝试获取redis锁，获取不到锁进行重试
     *
     * @param key 锁的key
     * @return 成功获取返回true，获取不到锁在经历重试后返回false
     */
    public boolean tryLockWithRetries(String key) {
        return tryLockWithRetries(key, LOCK_OWNER.get());
    }

    /**
     * 尝试获取redis锁，获取不到锁进行重试
     *
     * @param key        锁的key
     * @param maxRetry   最大重试次数
     * @param retryDelay 每次重试时间间隔
     * @return 成功获取返回true，获取不到锁在经历重试后返回false
     */
    public boolean tryLockWithRetries(String key, int maxRetry, long retryDelay) {
        return tryLockWithRetries(key, LOCK_OWNER.get(), maxRetry, retryDelay);
    }


    /**
     * 尝试获取redis锁
     *
     * @param key   锁的key
     * @param owner 锁的主人, 指定获取锁的主人, 在同一个线程内需要用到多个分布式锁进行组合控制, 比如控制3个文件的导出, N,M任意一个文件操作可以并行，其它必须独占，上个文件完成后下个必须排队
     * @return 获得锁后返回true，否则返回false
     */
    public boolean tryLock(String key, String owner) {
        // Not reentrant: if the same owner calls again while holding the lock, setIfAbsent fails
        // and this returns false.
        String lockKey = lockKey(key);
        // 尝试获取锁
        Boolean suc = redisTemplate.opsForValue().setIfAbsent(lockKey, owner, DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        return Boolean.TRUE.equals(suc);
    }


    /**
     * 尝试释放redis锁,
     *
     * @param key   锁的key
     * @param owner 锁的持有人
     * @return true 成功
     */
    public boolean unLock(String key, String owner) {
        // Deletes the lock only if it still holds this owner's value. If it expired and another
        // owner took it, the delete is skipped.
        return cad(lockKey(key), owner);
    }

    /**
     * 尝试获取redis锁，获取不到锁进行重试
     *
     * @param key   锁的key
     * @param owner 锁的主人, 指定获取锁的主人, 获取的锁需要必须在同一个线程内释放
     * @return 成功获取返回true，获取不到锁在经历重试后返回false
     */
    public boolean tryLockWithRetries(String key, String owner) {
        return tryLockWithRetries(key, owner, DEFAULT_RETRY_COUNT, DEFAULT_RETRY_INTERVAL);
    }

    /**
     * 尝试获取redis锁，获取不到锁进行重试
     *
     * @param key        锁的key
     * @param lockOwner  锁的持有人
     * @param maxRetry   最大重试次数
     * @param retryDelay 每次重试时间间隔
     * @return 成功获取返回true，获取不到锁在经历重试后返回false
     */
    public boolean tryLockWithRetries(String key, String lockOwner, int maxRetry, long retryDelay) {
        // If maxRetry is 0 or less, this returns false without a single attempt. Each failed
        // attempt is followed by a sleep, including the last one.
        int retryCount = 0;
        while (retryCount < maxRetry) {
            if (tryLock(key, lockOwner)) {
                return true;
            }
            try {
                Thread.sleep(retryDelay);
                retryCount++;
            } catch (InterruptedException e) {
                // Restores the interrupt flag before throwing, so callers up the stack still see
                // the interrupt.
                Thread.currentThread().interrupt();
                throw new RuntimeException("Interrupted while waiting for lock", e);
            }
        }
        return false; // 尝试锁定失败
    }


    /**
     * For example, key "export" gives "ncg-sp:lock:lock_export".
     */
    private String lockKey(String key) {
        return RedisConstant.REDIS_KEY_PRE + "lock:lock_" + key;
    }

}
