package com.quavino.common.base.utils.fn;

import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

/**
 * 可序列化的 Function，用于从 getter 方法引用中取得字段
 */
@FunctionalInterface
public interface MFunction<T, R> extends SFunction<T, R> {
}
