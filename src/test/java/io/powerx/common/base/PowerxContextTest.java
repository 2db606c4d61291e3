/*
 * Tests the request context: building it with chained setters, typed temporary values under
 * ContextKey, and cloning. It also covers reading the current thread's context through
 * PowerxContextUtil, null or false answers when none is set, and handing the context to a child
 * thread and to a TTL-wrapped pool. Several tests leave a context set, so cleanup after each test
 * keeps one test's context from reaching the next.
 */
package io.powerx.common.base;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.ttl.threadpool.TtlExecutors;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * 平台上下文及其线程传递的测试
 */
class PowerxContextTest {
    /**
     * Its name "count" is the key the tests expect to see in the temporary-value map.
     */
    private static final ContextKey<Integer> COUNT = ContextKey.of("count");

    @AfterEach
    void clear() {
        PowerxContextUtil.remove();
    }

    /**
     * Fixed identity checked field by field in assertIdentity; superAdmin is true, so isSystemUser
     * is expected to answer true.
     */
    private static PowerxContext request() {
        return PowerxContext.create("t1").userId("u1").userName("Ann").superAdmin(true).deptId("d1");
    }

    private static void assertIdentity(PowerxContext context) {
        assertEquals("t1", context.getTenantId());
        assertEquals("u1", context.getUserId());
        assertEquals("Ann", context.getUserName());
        assertTrue(context.isSuperAdmin());
        assertEquals("d1", context.getDeptId());
    }

    @Test
    void buildsContextWithChainedSetters() {
        assertIdentity(request());
    }

    @Test
    void storesTypedTemporaryValues() {
        PowerxContext context = PowerxContext.create().putContext(COUNT, 3);
        assertEquals(3, context.getContext(COUNT));
        assertEquals(Map.of("count", 3), context.getContext());
        // An unknown key gives null rather than an exception.
        assertNull(context.getContext(ContextKey.<String>of("missing")));
        // The map returned by getContext() is read-only, so values change only through putContext
        // and removeContext.
        assertThrows(UnsupportedOperationException.class, () -> context.getContext().put("x", 1));
        context.removeContext(COUNT);
        assertNull(context.getContext(COUNT));
    }

    @Test
    void cloneKeepsIdentityAndDropsTemporaryValues() {
        // Puts COUNT=3 before cloning so the test can check that temporary values are not carried
        // into the copy.
        PowerxContext copy = request().putContext(COUNT, 3).clone();
        assertIdentity(copy);
        assertTrue(copy.getContext().isEmpty());
    }

    @Test
    void readsCurrentThreadContext() {
        PowerxContext context = request();
        PowerxContextUtil.set(context);
        assertSame(context, PowerxContextUtil.get());
        assertEquals("t1", PowerxContextUtil.getTenantId());
        assertEquals("u1", PowerxContextUtil.getUserId());
        assertEquals("Ann", PowerxContextUtil.getUserName());
        assertEquals("d1", PowerxContextUtil.getDeptId());
        // superAdmin(true) in request is what makes this thread count as a system user.
        assertTrue(PowerxContextUtil.isSystemUser());
        PowerxContextUtil.remove();
        assertNull(PowerxContextUtil.get());
    }

    @Test
    void givesNothingWhereNoContextIsSet() {
        assertNull(PowerxContextUtil.getTenantId());
        assertNull(PowerxContextUtil.getUserId());
        assertNull(PowerxContextUtil.getUserName());
        assertNull(PowerxContextUtil.getDeptId());
        assertFalse(PowerxContextUtil.isSystemUser());
        assertNull(PowerxContextUtil.getContext(COUNT));
        assertNull(PowerxContextUtil.getTemporaryContext());
        // Removing a key with no context set is expected to do nothing, including not creating a
        // context.
        PowerxContextUtil.removeContext(COUNT);
        assertNull(PowerxContextUtil.get());
    }

    @Test
    void setContextCreatesThreadContextWhereNoneIsSet() {
        // Unlike the getters, setContext creates a thread context when none exists yet.
        PowerxContextUtil.setContext(COUNT, 5);
        assertNotNull(PowerxContextUtil.get());
        assertEquals(5, PowerxContextUtil.getContext(COUNT));
        assertEquals(Map.of("count", 5), PowerxContextUtil.getTemporaryContext());
        assertThrows(UnsupportedOperationException.class, () -> PowerxContextUtil.getTemporaryContext().clear());
        PowerxContextUtil.removeContext(COUNT);
        assertNull(PowerxContextUtil.getContext(COUNT));
    }

    @Test
    void handsContextToChildThreadAndTtlPool() throws Exception {
        ExecutorService pool = TtlExecutors.getTtlExecutorService(Executors.newSingleThreadExecutor());
        try {
            // 先建好池中的线程，使其不能靠线程继承拿到上下文
            pool.submit(() -> { }).get();
            PowerxContextUtil.set(PowerxContext.create("t1").userId("u1"));
            PowerxContextUtil.setContext(COUNT, 7);
            // The pool's only thread was created before set, so "t1:u1:7" can only arrive through
            // TTL's capture at submit time.
            assertEquals("t1:u1:7", pool.submit(() -> PowerxContextUtil.getTenantId() + ":"
                    + PowerxContextUtil.getUserId() + ":" + PowerxContextUtil.getContext(COUNT)).get());
        } finally {
            pool.shutdown();
        }
        AtomicReference<String> seen = new AtomicReference<>();
        // This thread is created after set, so it is expected to inherit the tenant from the test
        // thread; shutting down the pool has not cleared it.
        Thread child = new Thread(() -> seen.set(PowerxContextUtil.getTenantId()));
        child.start();
        child.join();
        assertEquals("t1", seen.get());
    }
}
