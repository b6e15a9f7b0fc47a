/*
 * Opens a connection for a Connector URL and wraps it in an ObexSession. A connection that is not
 * a StreamConnection fails the cast.
 */
package app.files;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Создание сетевых подключений.
 *  
 */
public final class ConnectionFactory
{

    public static Connection openConnection(String s)
        throws IOException
    {
        StreamConnection streamConnection = (StreamConnection)Connector.open(s);
        ObexSession session = new ObexSession(streamConnection);
        return session;
    }
}
