/*
 * Runs one request over an ObexSession and exposes its body as streams. The constructor sends the
 * opening request built from the caller's headers, resends it once with an extra header if the
 * reply asks for one, checks the reply code, and moves received body bytes into a growable buffer
 * that the input stream reads. In put mode the output stream turns each write into one or more
 * packets carrying a header-72 chunk. In other modes writes are only appended to that same buffer.
 */
package app.files;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Реализация соединения поверх ObexSession.
 *
 */
public final class ObexConnection implements ContentLink {

    private ObexSession transport;

    /**
     * Headers for the next packet; the put stream sends them and then nulls this, taking a fresh
     * map from the transport on the next write.
     */
    private IntKeyMap headers;

    /**
     * Receives every non-body header from replies; created lazily in processHeaders.
     */
    private IntKeyMap bodyHeaders;

    private OutputStream outStream;

    private InputStream inStream;

    /**
     * Stays -1 until a reply carries header 195.
     */
    private long contentLength = -1;

    private String contentType = null;

    /**
     * Set only by the input stream's close; once true, reads throw and available reports 0.
     */
    private boolean closed = false;

    /**
     * The mode as passed in, before any rewrite to 130; the input stream uses it to decide whether
     * an empty buffer means end of data.
     */
    private int opMode;

    /**
     * close() sends its final packet only when this is true; the constructor sets it for every
     * mode except 130 and 3.
     */
    private boolean closeSent = false;

    public ObexConnection(ObexSession transport, IntKeyMap headers, int mode) throws IOException
    {
        this.transport = transport;
        this.headers = headers;
        // Only the low seven bits choose the stream kind, so modes 2 and 130 both get the sending
        // output stream.
        if ((mode & 0x7f) == 2)
        {
            outStream = new OutputStream()
            {

                public final void write(int i)
                    throws IOException
                {
                    byte single[] = new byte[1];
                    single[0] = (byte)(i & 0xff);
                    write(single);
                }

                public final void write(byte data[])
                    throws IOException
                {
                    write(data, 0, data.length);
                }

                public final synchronized void write(byte data[], int offset, int length)
                    throws IOException
                {
                    // Pending headers, if any, take up room in each packet.
                    byte encodedHeaders[] = ObexConnection.getHeaders(ObexConnection.this) != null ? ObexSession.encodeHeaders(ObexConnection.getHeaders(ObexConnection.this)) : new byte[0];
                    // слишком длинные данные отправляются частями по размеру пакета
                    for(; length + 6 + encodedHeaders.length > ObexConnection.getTransport(ObexConnection.this).getMaxPacketSize(); length -= ObexConnection.getTransport(ObexConnection.this).getMaxPacketSize() - 6 - encodedHeaders.length)
                    {
                        // Each split-off piece goes through a recursive call sized to fill a
                        // packet exactly. With a maximum packet size of 255 and no pending
                        // headers, 600 bytes go out as 249, 249 and a final 102 sent by this call,
                        // with 6 bytes of each packet reserved.
                        write(data, offset, ObexConnection.getTransport(ObexConnection.this).getMaxPacketSize() - 6 - encodedHeaders.length);
                        offset += ObexConnection.getTransport(ObexConnection.this).getMaxPacketSize() - 6 - encodedHeaders.length;
                    }

                    // A packet always needs a header map to carry the chunk, so one is taken from
                    // the transport when none is pending.
                    if (ObexConnection.getHeaders(ObexConnection.this) == null)
                    {
                        ObexConnection.setHeaders(ObexConnection.this, ObexConnection.getTransport(ObexConnection.this).getHeaders());
                    }
                    byte chunk[] = new byte[length];
                    System.arraycopy(data, offset, chunk, 0, length);
                    ObexConnection.getHeaders(ObexConnection.this).setEntry(72, chunk);
                    byte packet[] = ObexSession.encodeHeaders(ObexConnection.getHeaders(ObexConnection.this));
                    ObexConnection.getTransport(ObexConnection.this).send(2, packet);
                    // Clearing the map after sending means the opening headers go out only with
                    // the first packet.
                    ObexConnection.setHeaders(ObexConnection.this, null);
                    // Every packet waits for its reply; any code other than -112 aborts the write,
                    // reporting the code in hex.
                    byte reply[] = ObexConnection.getTransport(ObexConnection.this).receive();
                    if (reply[0] != -112)
                        throw new IOException((new StringBuffer("Error while sending PUT command ")).append(Integer.toHexString(reply[0] & 0xff)).toString());
                }

            }
;
        } else
        {
            // In every other mode nothing is sent. Written bytes go straight into the input buffer
            // and can be read back through openInputStream.
            outStream = new OutputStream()
            {

                public final void write(int i)
                    throws IOException
                {
                    byte single[] = new byte[1];
                    single[0] = (byte)i;
                    ((BodyInputStream) ObexConnection.getInStream(ObexConnection.this)).push(single);
                }

                public final void write(byte data[], int offset, int length)
                    throws IOException
                {
                    byte chunk[] = new byte[length];
                    System.arraycopy(data, offset, chunk, 0, length);
                    ((BodyInputStream) ObexConnection.getInStream(ObexConnection.this)).push(chunk);
                }

                public final void write(byte data[])
                {
                    ((BodyInputStream) ObexConnection.getInStream(ObexConnection.this)).push(data);
                }

            }
;
        }
        // The buffer must exist before the request goes out, because processHeaders pushes reply
        // body data into it.
        inStream = new BodyInputStream();
        opMode = mode;
        // A put whose headers already hold 73 is sent with opcode 130. closeSent then stays false,
        // so close() sends nothing more.
        if (headers.getEntry(73) != null && mode == 2)
        {
            mode = 130;
        }
        if (transport instanceof ObexSession)
        {
            byte request[] = ObexSession.encodeHeaders(headers);
            // Mode 3 goes out as 131, which is 3 with bit 0x80 set; every other mode is sent
            // unchanged.
            int opcode = mode == 3 ? mode | 0x80 : mode;
            transport.send(opcode, request);
            byte reply[] = transport.receive();
            IntKeyMap response = ObexSession.decodeHeaders(reply, 3);
            byte value[];
            // A header 78 in the reply replaces the session's connection id, but only when one is
            // already set.
            if ((value = (byte[])response.getEntry(78)) != null && transport.getConnectionId() != null)
            {
                ((ObexSession)transport).setConnectionId(value);
            }
            // If the reply carries header 77 and a connection id exists, the request is rebuilt
            // with a header 78 record built from that value and the id, then sent once more. The
            // second reply is the one checked below.
            if ((value = (byte[])response.getEntry(77)) != null && transport.getConnectionId() != null)
            {
                headers.setEntry(78, IntKeyMap.buildRecord(value, transport.getConnectionId()));
                request = ObexSession.encodeHeaders(headers);
                transport.send(opcode, request);
                reply = transport.receive();
                response = ObexSession.decodeHeaders(reply, 3);
            }
            // Only -112 and -96 are accepted; anything else throws with the reply code and the
            // possibly rewritten mode in hex.
            if (reply[0] == -112 || reply[0] == -96) {
			} else
            {
                throw new IOException((new StringBuffer("Command not accepted ")).append(Integer.toHexString(reply[0] & 0xff)).append("(").append(Integer.toHexString(mode & 0xff)).append(")").toString());
            }
            processHeaders(response);
            if (mode != 130 && mode != 3)
            {
                closeSent = true;
            }
            // Here a reply other than -96 can only be -112. awaitReply then keeps requesting until
            // -96 arrives.
            if (mode == 3 && reply[0] != -96)
            {
                awaitReply();
            }
            // Later writes start from a fresh header map taken from the transport.
            this.headers = transport.getHeaders();
        } else
        {
            bodyHeaders = headers;
        }
    }

    /**
     * Буфер принятых данных тела, из которого читает входной поток.
     */
    private final class BodyInputStream extends InputStream
    {

            public final synchronized int available()
            {
                if (ObexConnection.isClosed(ObexConnection.this))
                {
                    return 0;
                } else
                {
                    return writePos - readPos;
                }
            }

            /**
             * Bytes between readPos and writePos are unread. The dead space before readPos is
             * reclaimed only when the array has to grow.
             */
            public final synchronized void push(byte data[])
            {
                // Doubles the array and compacts the live bytes to the front until the new data
                // fits. With 100 slots, readPos 40 and writePos 90, a 70-byte push grows the array
                // to 200, moves the 50 unread bytes to the front and ends with writePos 120.
                while (writePos + data.length > buffer.length)
                {
                    byte grown[] = new byte[2 * buffer.length];
                    System.arraycopy(buffer, readPos, grown, 0, writePos - readPos);
                    buffer = grown;
                    writePos -= readPos;
                    readPos = 0;
                }

                System.arraycopy(data, 0, buffer, writePos, data.length);
                writePos += data.length;
                notify();
            }

            private synchronized void waitForData()
                throws IOException
            {
                
                // Polls every 50 ms instead of waiting only on push's notify, so a close is
                // noticed even when no data arrives; exceptions from wait are ignored.
                while (writePos <= readPos) 
                { 
                	if (ObexConnection.isClosed(ObexConnection.this) )  throw new IOException("Connection closed");
                	try{wait(50); }catch (Exception e){}
                		
                }
            }

            public final synchronized int read()
                throws IOException
            {
                if (ObexConnection.isClosed(ObexConnection.this))
                {
                    throw new IOException("Connection closed");
                }
                // In modes 2 and 3 an empty buffer returns -1 at once. Only in other modes does a
                // read block until push supplies bytes.
                if (ObexConnection.getMode(ObexConnection.this) == 3 && available() == 0)
                {
                    return -1;
                }
                if (ObexConnection.getMode(ObexConnection.this) == 2 && available() == 0)
                {
                    return -1;
                } else
                {
                    waitForData();
                    return buffer[readPos++] & 0xff;
                }
            }

            public final synchronized int read(byte target[], int offset, int length)
                throws IOException
            {
                if (ObexConnection.isClosed(ObexConnection.this))
                {
                    throw new IOException("Connection closed");
                }
                if (ObexConnection.getMode(ObexConnection.this) == 3 && available() == 0)
                {
                    return -1;
                }
                if (ObexConnection.getMode(ObexConnection.this) == 2 && available() == 0)
                {
                    return -1;
                }
                waitForData();
                // Copies the smallest of three amounts: what is buffered, what fits from offset to
                // the array's end, and length. With 30 bytes buffered, a 64-byte target, offset 50
                // and length 20, 14 bytes are copied.
                int count = available() > target.length - offset ? target.length - offset : available();
                count = count > length ? length : count;
                System.arraycopy(buffer, readPos, target, offset, count);
                readPos += count;
                return count;
            }

            /**
             * Closing the input stream marks the whole connection closed without touching the
             * transport.
             */
            public final void close()
            {
                ObexConnection.setClosed(ObexConnection.this, true);
            }

            /**
             * Drops all buffered bytes by rewinding both indices; the array keeps its current
             * size.
             */
            public final void reset()
            {
                writePos = 0;
                readPos = 0;
            }

            public byte buffer[];

            public int readPos;

            public int writePos;

            {
                buffer = new byte[100];
                readPos = 0;
                writePos = 0;
            }
    }

    /**
     * Sends empty opcode-3 packets and feeds every reply through processHeaders, body chunks
     * included, until a reply code of -96 arrives.
     */
    private void awaitReply()
        throws IOException
    {
        byte reply[];
        do
        {
            transport.send(3, new byte[0]);
            reply = transport.receive();
            // Only continue (-112) or success (-96) may follow; any other code ends the request.
            if (reply[0] != -112 && reply[0] != -96)
                throw new IOException((new StringBuffer("Command not accepted ")).append(Integer.toHexString(reply[0] & 0xff)).toString());
            processHeaders(ObexSession.decodeHeaders(reply, 3));
        } while (reply[0] != -96);
    }

    public final String getEncoding()
    {
        return null;
    }

    public final long getLength()
    {
        return contentLength;
    }

    public final String getType()
    {
        return contentType;
    }

    /**
     * Both input openers share one buffer, so bytes read through one are gone from the other.
     */
    public final DataInputStream openDataInputStream()
        throws IOException
    {
        return new DataInputStream(inStream);
    }

    public final InputStream openInputStream()
        throws IOException
    {
        return inStream;
    }

    public final DataOutputStream openDataOutputStream()
        throws IOException
    {
        return new DataOutputStream(outStream);
    }

    public final OutputStream openOutputStream()
        throws IOException
    {
        return outStream;
    }

    /**
     * Sends a final opcode-130 packet holding an empty header 73 and reads the reply. An I/O error
     * or a reply other than success (-96) is printed and thrown; the closed flag is left unchanged.
     */
    public final void close() throws IOException
    {
        if (!closeSent)
        {
            return;
        }
        try
        {
            byte closeHeader[] = new byte[3];
            closeHeader[0] = 73;
            closeHeader[1] = 0;
            closeHeader[2] = 3;
            transport.send(130, closeHeader);
            byte reply[] = transport.receive();
            if (reply[0] != -96)
                throw new IOException((new StringBuffer("Error while closing PUT ")).append(Integer.toHexString(reply[0] & 0xff)).toString());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    private void processHeaders(IntKeyMap headers) {
        if (bodyHeaders == null) {
            bodyHeaders = transport.getHeaders();
        }

        // If the key list can't be read, the empty array means this reply adds nothing.
        int[] availableHeaders = new int[0];
        try {
            availableHeaders = headers.getKeys();
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < availableHeaders.length; i++) {
            // Headers 72 and 73 are pushed in key order. Every other header is copied to
            // bodyHeaders, and 195 is also kept as the length and 66 as the type.
            if (availableHeaders[i] != 72 && availableHeaders[i] != 73) {
                if (availableHeaders[i] == 195) {
                    contentLength = ((Long) headers.getEntry(195)).longValue();
                } else if (availableHeaders[i] == 66) {
                    contentType = (String) headers.getEntry(66);
                }
                bodyHeaders.setEntry(availableHeaders[i], headers.getEntry(availableHeaders[i]));
            } else {
                // данные тела уходят во входной поток
                ((BodyInputStream) inStream).push((byte[]) headers.getEntry(availableHeaders[i]));
            }
        }

    }

    /**
     * These static accessors let the anonymous output streams and BodyInputStream reach the
     * enclosing connection's private state.
     */
    public static IntKeyMap getHeaders(ObexConnection connection) {
        return connection.headers;
    }

    public static ObexSession getTransport(ObexConnection connection) {
        return connection.transport;
    }

    public static IntKeyMap setHeaders(ObexConnection connection, IntKeyMap value) {
        return connection.headers = value;
    }

    public static boolean isClosed(ObexConnection connection) {
        return connection.closed;
    }

    public static int getMode(ObexConnection connection) {
        return connection.opMode;
    }

    public static boolean setClosed(ObexConnection connection, boolean value) {
        return connection.closed = value;
    }

    public static InputStream getInStream(ObexConnection connection) {
        return connection.inStream;
    }
}
