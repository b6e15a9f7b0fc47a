/*
 * Calls writeArchive on a background thread, splitting the source path into its first four
 * characters and the rest; the path needs at least four.
 */
package app;

public final class DetailsThread extends lib.Thread {
    private FileInfo info;

    DetailsThread(FileInfo pItem) { info = pItem; }

    public final void run() {
        info.writeArchive(
                FileInfo.getSourcePath(info).substring(0, 4),
                FileInfo.getSourcePath(info).substring(4, FileInfo.getSourcePath(info).length()),
                FileInfo.getNameField(info).getString());
    }
}
