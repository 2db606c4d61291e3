/*
 * Sets a tenant, user and department context plus a typed order id on the main thread. It then
 * reads them all back inside a task run on a TTL-wrapped two-thread pool and prints what the task
 * saw.
 */
import com.alibaba.ttl.threadpool.TtlExecutors;
import io.powerx.common.base.ContextKey;
import io.powerx.common.base.PowerxContext;
import io.powerx.common.base.PowerxContextUtil;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 示例：为一次请求建立平台上下文，并在 TTL 包装的线程池任务中读取
 */
public class ContextExample {
    private static final ContextKey<String> ORDER_ID = ContextKey.of("orderId");

    public static void main(String[] args) throws Exception {
        // The TTL wrapper captures the submitting thread's context at submit time, so tasks on the
        // pool's threads can read it.
        ExecutorService pool = TtlExecutors.getTtlExecutorService(Executors.newFixedThreadPool(2));
        try {
            PowerxContextUtil.set(PowerxContext.create("tenant-1").userId("u-42").userName("Alice").deptId("d-7"));
            PowerxContextUtil.setContext(ORDER_ID, "order-1001");
            String seen = pool.submit(() -> "tenant=" + PowerxContextUtil.getTenantId()
                    + " user=" + PowerxContextUtil.getUserId() + " (" + PowerxContextUtil.getUserName() + ")"
                    + " dept=" + PowerxContextUtil.getDeptId()
                    + " orderId=" + PowerxContextUtil.getContext(ORDER_ID)).get();
            System.out.println("pooled task read: " + seen);
        } finally {
            // Runs in finally so the main thread's context is cleared even if the task or get
            // fails.
            PowerxContextUtil.remove();
            pool.shutdown();
        }
    }
}
