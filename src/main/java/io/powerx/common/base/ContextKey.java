/*
 * Pairs a string name with a value type; keys with equal strings share one context entry, whatever
 * their type.
 */
package io.powerx.common.base;

import lombok.Getter;

/**
 * 上下文键，用于存储临时上下文信息
 */
public final class ContextKey<T> {
    @Getter
    private final String key;

    private ContextKey(String key) {
        this.key = key;
    }

    public static <T> ContextKey<T> of(String key) {
        return new ContextKey<>(key);
    }
}
