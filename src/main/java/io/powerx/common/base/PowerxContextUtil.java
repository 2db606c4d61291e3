/*
 * Keeps the current PowerxContext in a TransmittableThreadLocal and offers static shortcuts to its
 * fields. The readers return null, or false, when no context is bound to the thread. setContext
 * instead binds an empty context on demand. remove clears the binding for the current thread.
 */
package io.powerx.common.base;

import com.alibaba.ttl.TransmittableThreadLocal;

import java.util.Map;

public class PowerxContextUtil {
    /**
     * TransmittableThreadLocal lets the bound context reach tasks run through the library's
     * wrapped executors, not only child threads.
     */
    private static final TransmittableThreadLocal<PowerxContext> CTX = new TransmittableThreadLocal<>();

    public static PowerxContext get() {
        return CTX.get();
    }

    public static void set(PowerxContext context) {
        CTX.set(context);
    }

    public static void remove() {
        CTX.remove();
    }

    public static String getTenantId() {
        PowerxContext context = CTX.get();
        return context == null ? null : context.getTenantId();
    }

    public static String getUserId() {
        PowerxContext context = CTX.get();
        return context == null ? null : context.getUserId();
    }

    public static String getUserName() {
        PowerxContext context = CTX.get();
        return context == null ? null : context.getUserName();
    }

    public static String getDeptId() {
        PowerxContext context = CTX.get();
        return context == null ? null : context.getDeptId();
    }

    /**
     * Returns false rather than failing when no context is bound; otherwise it reports the
     * context's super-admin flag.
     */
    public static boolean isSystemUser() {
        PowerxContext context = CTX.get();
        return context != null && context.isSuperAdmin();
    }

    public static <T> T getContext(ContextKey<T> key) {
        PowerxContext context = CTX.get();
        return context == null ? null : context.getContext(key);
    }

    public static <T> void setContext(ContextKey<T> key, T value) {
        PowerxContext context = CTX.get();
        // Binds a blank context first so a temporary value can be stored before any identity
        // exists; that context has a null tenant and user.
        if (context == null) {
            context = new PowerxContext();
            CTX.set(context);
        }
        context.putContext(key, value);
    }

    public static <T> void removeContext(ContextKey<T> key) {
        PowerxContext context = CTX.get();
        if (context != null) {
            context.removeContext(key);
        }
    }

    public static Map<String, Object> getTemporaryContext() {
        PowerxContext context = CTX.get();
        // Returns null, not an empty map, when no context is bound; otherwise it gives a read-only
        // view.
        return context == null ? null : context.getTemporaryContext().getMap();
    }
}
