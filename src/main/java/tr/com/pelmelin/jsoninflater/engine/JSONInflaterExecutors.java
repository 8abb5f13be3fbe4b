package tr.com.pelmelin.jsoninflater.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class JSONInflaterExecutors {

    /**
     * A single thread, so async inflations run one at a time in submission order.
     */
    private static final Executor INFLATER_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper());

    static {
        /* make sure the inflater thread has a Looper */
        INFLATER_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare throws if the thread already has a Looper, hence the check. As
                // the first task queued, it runs before any inflation.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
            }
        });
    }

    public static void runOnInflaterThread(Runnable runnable) {
        INFLATER_EXECUTOR.execute(runnable);
    }

    public static void postToMainThread(Runnable runnable) {
        MAIN_THREAD_HANDLER.post(runnable);
    }

    /**
     * runs given runnable in Main/UI Thread, returns only after runnable is completed.
     * If called from the Main/UI Thread the runnable is run directly.
     * since it's synchronous it may result with a dead lock if main looper is stuck.
     * @param runnable  {@link Runnable} to be executed in Main/UI Thread
     */
    public static void syncRunOnMainThread(final Runnable runnable) {
        // Uses the main Looper's thread to decide whether the caller is already on the main
        // thread.
        Object lockObject = Looper.getMainLooper().getThread();
        if (lockObject == Thread.currentThread()) {
            runnable.run();
        } else {
            // The flag covers a runnable that finishes before the caller reaches wait; in that
            // case wait is skipped.
            final boolean[] mainThreadCompleted = {false};
            final Object monitor = mainThreadCompleted;
            MAIN_THREAD_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                    synchronized (monitor) {
                        mainThreadCompleted[0] = true;
                        ((Object) mainThreadCompleted).notify();
                    }
                }
            });
            synchronized (monitor) {
                try {
                    if (!mainThreadCompleted[0]) {
                        monitor.wait();
                    }
                } catch (InterruptedException e) {
                    // Once interrupted, the method returns without waiting further, and the
                    // runnable may still be pending.
                    e.printStackTrace();
                }
            }
        }
    }

}
