/*
 * An entry of the storage: lists a folder's entries, tells whether it exists, deletes or renames
 * it, and closes its connection.
 */
package app;

public interface FileEntry {
    String[] listEntries();

    boolean exists();

    void delete();

    void rename(String newName);

    void close();
}
