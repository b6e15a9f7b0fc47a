package app.files;

import javax.microedition.io.ContentConnection;

/**
 * Соединитель.
 *
 */
public interface ContentLink extends ContentConnection {

}
