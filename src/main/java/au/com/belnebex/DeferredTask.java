/*
 * Holds one deferred Runnable for the whole process until runPendingTask runs it and then clears
 * it.
 */
package au.com.belnebex;

public class DeferredTask {

    private static DeferredTask instance;
    private Runnable pendingTask;
    private int setCount;

    private DeferredTask() {
    }

    public static DeferredTask getInstance() {
        if (instance == null) {
            instance = new DeferredTask();
        }
        return instance;
    }

    public void setPendingTask(Runnable task) {
        setCount++;
        pendingTask = task;
    }

    public void clearPendingTask() {
        pendingTask = null;
    }

    public boolean hasPendingTask() {
        return pendingTask != null;
    }

    /**
     * setCount detects a task that calls setPendingTask while it runs, so the replacement task is
     * kept instead of being cleared afterwards.
     */
    public void runPendingTask() {
        if (hasPendingTask()) {
            int countBeforeRun = setCount;
            pendingTask.run();
            if (setCount == countBeforeRun) {
                pendingTask = null;
            }
        }
    }
}
