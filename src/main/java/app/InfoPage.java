/*
 * The help and about pages of the ZIP tool.
 */
package app;

public interface InfoPage {
   void showHelp();

   void showAbout();
}
