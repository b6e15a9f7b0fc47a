/*
 * The help topics of the settings form.
 */
package app;

public interface HelpTopics {
   void showScreenshotHelp();

   void showKeyLightHelp();
}
