/*
 * Calls the static ArchiveWorker.begin() on a background thread.
 */
package app;

public final class StartThread extends lib.Thread {
    private ArchiveWorker task;

    StartThread(ArchiveWorker task) { this.task = task; }

    public final void run() { ArchiveWorker.begin(); }
}
