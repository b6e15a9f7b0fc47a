/*
 * Background thread whose run calls TaskRunner.execute once.
 */
package app;

public final class ExtractTask extends lib.Thread {
   private TaskRunner owner;

   ExtractTask(TaskRunner owner) {
      this.owner = owner;
   }

   public final void run() {
      TaskRunner.execute();
   }
}
