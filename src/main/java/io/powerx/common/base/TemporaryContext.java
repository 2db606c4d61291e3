/*
 * Backs PowerxContext's typed accessors with a plain HashMap keyed by each ContextKey's string.
 */
package io.powerx.common.base;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class TemporaryContext {
    private final Map<String, Object> map = new HashMap<>();

    public <T> T get(ContextKey<T> key) {
        // This cast is unchecked, so a value stored under the same string with another type fails
        // with ClassCastException where the caller uses it.
        return (T) map.get(key.getKey());
    }

    public <T> void remove(ContextKey<T> key) {
        map.remove(key.getKey());
    }

    public <T> void put(ContextKey<T> key, T value) {
        map.put(key.getKey(), value);
    }

    public Map<String, Object> getMap() {
        return Collections.unmodifiableMap(map);
    }
}
