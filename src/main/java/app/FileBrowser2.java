/*
 * Contract for a browser that opens a path, lists its entries, refreshes and closes.
 */
package app;

public interface FileBrowser2 {
    String[] listEntries();

    boolean isOpen();

    void close();

    void openPath(String path);

    void refresh();
}
