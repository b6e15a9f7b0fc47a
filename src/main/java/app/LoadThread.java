/*
 * Runs TaskRunner.load() in the background, then starts an ExtractTask for the same task.
 */
package app;

public final class LoadThread extends lib.Thread {
    private TaskRunner task;

    LoadThread(TaskRunner task) { this.task = task; }

    public final void run() {
        TaskRunner.load();
        new ExtractTask(task).start();
    }
}
