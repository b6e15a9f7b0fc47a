/*
 * Holds two byte arrays, header and body, with no behaviour.
 */
package app.files;

/**
 * Хранит два массива байт.
 */
public final class Chunk
{

    public byte[] header;

    public byte[] body;
}
