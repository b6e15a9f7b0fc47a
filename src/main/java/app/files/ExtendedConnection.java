package app.files;

import javax.microedition.io.Connection;

/**
* Расширение Connection.
*/
public interface ExtendedConnection extends Connection
{
}
