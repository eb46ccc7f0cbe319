/*
 * Runs tasks on one of two single-thread executors chosen by a token, so tasks whose tokens map to
 * the same executor run one at a time in submission order.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorPool {
	// 两个单线程的线程池，同一线程池中的任务按提交顺序执行
	private static final ExecutorService[] executors = new ExecutorService[2];
	static AtomicInteger counter = new AtomicInteger(0);

	static {
		for (int i = 0; i < 2; i++) {
			executors[i] = Executors
					.newSingleThreadExecutor(Executors.defaultThreadFactory());
		}
	}

	public static void submit(int token, Runnable runnable) {
		// Maps any int to 0 or 1. Token -3 gives -3 % 2 = -1, and abs turns that into 1.
		token = Math.abs(token % 2);
		ExecutorService executorService = executors[token];
		executorService.submit(runnable);
	}
}
