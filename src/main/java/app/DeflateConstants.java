/*
 * DEFLATE tuning by level 0..9: match lengths, lazy limit, chain length and the block function
 * (0 stored, 1 fast, 2 lazy).
 */
package app;

public interface DeflateConstants {
   int[] GOOD_LENGTH = { 0, 4, 4, 4, 4, 8, 8, 8, 32, 32 };
   int[] MAX_LAZY = { 0, 4, 5, 6, 4, 16, 16, 32, 128, 258 };
   int[] NICE_LENGTH = { 0, 8, 16, 32, 16, 32, 128, 128, 258, 258 };
   int[] MAX_CHAIN = { 0, 4, 8, 32, 16, 32, 128, 256, 1024, 4096 };
   int[] COMPR_FUNC = { 0, 1, 1, 1, 1, 2, 2, 2, 2, 2 };

   int MAX_BLOCK_SIZE = 65535;
}
