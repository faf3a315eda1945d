package cc.lanbefen.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker threads for network and file work; getThread().setRunner(r) runs r off the calling
 * thread.
 */
public class CThreadPool {
	/**
	 * One cached pool is shared by every instance: threads are made when needed, and idle ones are
	 * reused.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static CThreadPool getThread() {
		return new CThreadPool();
	}

	public void setRunner(Runnable runner) {
		pool.execute(runner);
	}
}
