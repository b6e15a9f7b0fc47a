/*
 * Calls writeArchive on a background thread, splitting the source path into its first four
 * characters and the rest; the path needs at least four.
 */
package app;

public final class DetailsThread extends lib.Thread {
    private CompressDialog dialog;

    DetailsThread(CompressDialog dialog) { this.dialog = dialog; }

    public final void run() {
        dialog.writeArchive(
                CompressDialog.getSourcePath(dialog).substring(0, 4),
                CompressDialog.getSourcePath(dialog).substring(4, CompressDialog.getSourcePath(dialog).length()),
                CompressDialog.getNameField(dialog).getString());
    }
}
