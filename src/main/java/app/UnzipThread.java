/*
 * Starts the extraction of the entry selected in a browser, in the folder it shows.
 */
package app;

public final class UnzipThread extends lib.Thread {
   private FileBrowser browser;
   private String folder;
   private String name;

   UnzipThread(FileBrowser browser) {
      this.browser = browser;
      folder = ListBrowser.currentPath;
      name = FileBrowser.getSelectedName(browser);
   }

   public final void run() {
      new LoadThread(new TaskRunner(browser, folder, name)).start();
   }
}
