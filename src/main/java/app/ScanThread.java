/*
 * Runs an ArchiveWorker's scan and then its finish step on a background thread.
 */
package app;

public final class ScanThread extends lib.Thread {
    private ArchiveWorker task;

    ScanThread(ArchiveWorker task) { this.task = task; }

    public final void run() {
        task.scan();
        task.finish();
    }
}
