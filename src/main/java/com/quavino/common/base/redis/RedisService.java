package com.quavino.common.base.redis;

import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.BoundHashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class RedisService
{
	
	@Autowired
	private StringRedisTemplate redisTemplate;

	/**
	 * 测试redis zset类型
	 */
	public void testZSet() {
		// Re-adding a member only updates its score, so "test" ends with members "1" and "2", both
		// at score 20.
		redisTemplate.opsForZSet().add("test", "1", 10);
		redisTemplate.opsForZSet().add("test", "1", 20);
		redisTemplate.opsForZSet().add("test", "2", 10); 
		redisTemplate.opsForZSet().add("test", "2", 20);
	}

	public String getString(String key) {
		return redisTemplate.opsForValue().get(key);
	}

	public void setString(String key, String value, long timeout, TimeUnit timeUnit) {
		redisTemplate.opsForValue().set(key, value, timeout, timeUnit);
	}

	public void setString(String key, String value) {
		redisTemplate.opsForValue().set(key, value);
	}

	/**
	 * 删除key
	 *
	 * @param key
	 */
	public void delete(String key) {
		// A null key is a no-op because hasKey returns false for it.
		if (hasKey(key)) {
			redisTemplate.delete(key);
		}
	}

	/**
	 * 发送消息
	 *
	 * @param key
	 * @param value
	 */
	public void convertAndSend(String key, String value) {
		redisTemplate.convertAndSend(key, value);
	}

	/**
	 * list专用
	 *
	 * @param key
	 * @return
	 */
	public long list_size(String key) {
		return redisTemplate.opsForList().size(key);
	}

	/**
	 * list专用
	 *
	 * @param key
	 * @param start
	 * @param end
	 * @return
	 */
	public List<String> list_range(String key, int start, long end) {
		// Indices are inclusive and may be negative: 0 to -1 returns the whole list.
		return redisTemplate.opsForList().range(key, start, end);
	}

	/**
	 * list专用
	 *
	 * @param key
	 * @param value
	 */
	public void list_leftPush(String key, String value) {
		redisTemplate.opsForList().leftPush(key, value);
	}

	/**
	 * list专用
	 *
	 * @param key
	 * @return
	 */
	public String list_leftPop(String key) {
		return redisTemplate.opsForList().leftPop(key);
	}

	/**
	 * list专用，从redis的list尾部存入一个值（队尾）
	 *
	 * @param key
	 */
	public void list_rightPush(String key, String value) {
		redisTemplate.opsForList().rightPush(key, value);
	}

	/**
	 * list专用，从redis的list尾部开始弹出一个值（队尾）
	 *
	 * @param key
	 * @return
	 */
	public String list_rightPop(String key) {
		return redisTemplate.opsForList().rightPop(key);
	}

	/**
	 * 设置缓存失效时间
	 *
	 * @param key
	 * @param timeout
	 * @param  timeUnit
	 */
	public void expire(String key, int timeout, TimeUnit timeUnit) {
		redisTemplate.expire(key, timeout, timeUnit);
	}

	/**
	 * 从集合头部插入元素集
	 *
	 * @param key
	 * @param values
	 */
	public void leftPushAll(String key, List<String> values) {
		// Each value is pushed to the head in turn. For example, [a, b, c] ends up at the head as
		// c, b, a.
		redisTemplate.opsForList().leftPushAll(key, values);
	}

	/**
	 * O(1)返回key对应元素的有效时间
	 * 单位：秒 of seconds
	 *
	 * @param key
	 * @return
	 */
	public long ttl(String key) {
		// Returns 0 for a missing key. A key that exists but has no expiry gives -1 from Redis.
		if (redisTemplate.hasKey(key)) {
			return redisTemplate.getExpire(key);
		}
		return 0L;
	}

	/**
	 * 是否存在指定key
	 *
	 * @param key
	 * @return
	 */
	public boolean hasKey(String key) {
		if (key != null) {
			return redisTemplate.hasKey(key);
		}
		return false;
	}

	/**
	 * 根据key获取单个value
	 *
	 * @param key key
	 * @return value
	 */
	public String get(String key) {
		// Returns null both for a missing key and for a null key.
		if (hasKey(key)) {
			return redisTemplate.opsForValue().get(key);
		}
		return null;
	}

	/**
	 * set方式
	 *
	 * @param key
	 * @param value
	 * @return true成功  false失败
	 */
	public boolean set(String key, String value) {
		// A null key or value writes nothing and returns false.
		if (key != null && value != null) {
			redisTemplate.opsForValue().set(key, value);
			return true;
		}
		return false;
	}

	/**
	 * set方式
	 *
	 * @param key      key
	 * @param value    value，需要手动转字符串，才能使用
	 * @param timeout  过期时间
	 * @param timeUnit 过期时间单位 of seconds
	 * @return true成功 false失败
	 */
	public boolean set(String key, String value, long timeout, TimeUnit timeUnit) {
		if (key != null && value != null) {
			redisTemplate.opsForValue().set(key, value, timeout, timeUnit);
			return true;
		}
		return false;
	}

	public void hset(String key, String field, String value) {
		redisTemplate.boundHashOps(key).put(field, value);
	}

	public void hset(String key, String field, String value, long timeout, TimeUnit timeUnit) {
		BoundHashOperations hashOperation = redisTemplate.boundHashOps(key);
		hashOperation.put(field, value);
		// The expiry applies to the whole hash, not to the field, and is reset on every call.
		hashOperation.expire(timeout,timeUnit);
	}

	public String hget(String key, String field) {
		BoundHashOperations hashOperation = redisTemplate.boundHashOps(key);
		// Returns null when the field is absent.
		if(hashOperation.hasKey(field)){
			return (String) hashOperation.get(field);
		}
		return null;
	}

}
