/*
 * Holds the caller's tenant, user, department and super-admin flag, plus a string-keyed map of
 * extra values. The fluent setters return the same instance, so values can be chained after
 * create(). The typed put, get and remove calls pass through to the TemporaryContext that the
 * instance owns.
 */
package io.powerx.common.base;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * 平台上下文，包含租户ID、用户ID、用户名等信息，以及一个临时上下文map
 */
@Setter
@Getter
public class PowerxContext {
    private String tenantId;
    private String userId;
    private String userName;
    private boolean superAdmin;
    private String deptId;
    /**
     * The field is final and built per instance, so each context owns its map and a clone starts
     * with an empty one.
     */
    private final TemporaryContext temporaryContext = new TemporaryContext();

    public static PowerxContext create() {
        return new PowerxContext();
    }

    public static PowerxContext create(String tenantId) {
        return new PowerxContext().tenantId(tenantId);
    }

    public PowerxContext tenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public PowerxContext userId(String userId) {
        this.userId = userId;
        return this;
    }

    public PowerxContext userName(String userName) {
        this.userName = userName;
        return this;
    }

    public PowerxContext superAdmin(boolean superAdmin) {
        this.superAdmin = superAdmin;
        return this;
    }

    public PowerxContext deptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    /**
     * 设置临时上下文信息，用于临时需要全局传递的数据
     * @param key key
     * @param value value
     * @param <T> 类型
     * @return 当前对象
     */
    public <T> PowerxContext putContext(ContextKey<T> key, T value) {
        temporaryContext.put(key, value);
        return this;
    }

    /**
     * 获取临时上下文信息
     * @param key key
     * @return value
     * @param <T> 值的类型
     */
    public <T> T getContext(ContextKey<T> key) {
        return temporaryContext.get(key);
    }

    /**
     * Returns a read-only view of the temporary map; it shows later puts and removes, but it
     * cannot be changed through the view.
     */
    public Map<String, Object> getContext() {
        return temporaryContext.getMap();
    }

    public <T> void removeContext(ContextKey<T> key) {
        temporaryContext.remove(key);
    }

    /**
     * Copies only the five identity fields, so temporary context values are not carried into the
     * copy.
     */
    @Override
    public PowerxContext clone() {
        return new PowerxContext()
                .tenantId(tenantId)
                .userId(userId)
                .userName(userName)
                .superAdmin(superAdmin)
                .deptId(deptId);
    }
}
