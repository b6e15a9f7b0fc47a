/*
 * Gives callers data either as a single chunk or all at once.
 */
package app.files;

public interface DataSource {
    Chunk getChunk();
    
    byte[] readAll();
}
