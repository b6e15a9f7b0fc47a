/*
 * Calls writeArchive on a background thread, splitting the source path into its first four
 * characters and the rest; the path needs at least four.
 */
package app;

public final class DetailsThread extends lib.Thread {
    private CompressDialog info;

    DetailsThread(CompressDialog pItem) { info = pItem; }

    public final void run() {
        info.writeArchive(
                CompressDialog.getSourcePath(info).substring(0, 4),
                CompressDialog.getSourcePath(info).substring(4, CompressDialog.getSourcePath(info).length()),
                CompressDialog.getNameField(info).getString());
    }
}
