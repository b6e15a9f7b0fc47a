/*
 * Compresses input into DEFLATE blocks using a 64K byte window, hash chains of earlier 3-byte
 * strings, and one of three block builders chosen by level: stored, fast greedy matching, or lazy
 * matching. Callers hand over a buffer with setInput and call deflate until needsInput; each call
 * copies input into the window and updates the checksum. Literals and back-references go to the
 * BlockWriter, which is flushed when it reports full, or when flushing or finishing drains the
 * lookahead. Positions are window indexes: blockStart marks the first byte not yet written out,
 * strStart the next byte to encode, and lookahead counts the bytes after it.
 */
package app;

public final class DeflateEncoder implements DeflateConstants {
    /**
     * Start and length of the best match from longestMatch; a length of 2 means no usable match,
     * since matches need at least 3 bytes.
     */
    private int matchStart;
    private int matchLength;
    /**
     * True when the byte at strStart - 1 is still waiting in lazy mode, either to go out as a
     * literal or to start a match.
     */
    private boolean prevMatch;
    private int lookahead;
    private int hash;
    /**
     * Two 32K halves; slideWindow moves the upper half down once strStart nears the end.
     */
    private byte[] window;
    /**
     * Chain positions are stored as shorts and read back with & 0xffff, giving unsigned values up
     * to 65535; 0 means an empty slot.
     */
    private short[] head;
    private short[] prev;
    private int strStart;
    private int blockStart;
    private int strategy;
    /**
     * Holds the COMPR_FUNC id (0 stored, 1 fast, 2 lazy), not the level number passed to setLevel.
     */
    private int level;
    private int chainLength;
    private int maxLazy;
    private int niceLength;
    private int goodLength;
    private byte[] inputBuf;
    private int inputPos;
    private int inputEnd;
    private long totalIn;
    private StreamSource pending;
    private BlockWriter blockWriter;
    private Checksum checksum;

    DeflateEncoder(StreamSource pending) {
        this.pending = pending;
        blockWriter = new BlockWriter(pending);
        checksum = new Checksum();
        window = new byte[65536];
        head = new short[32768];
        prev = new short[32768];
        // Position 0 never holds data, so a chain value of 0 can stand for an empty slot.
        strStart = blockStart = 1;
    }

    public final void reset() {
        blockWriter.reset();
        checksum.reset();
        strStart = blockStart = 1;
        lookahead = 0;
        totalIn = 0L;
        prevMatch = false;
        // 2 is the no-match value, so the first lazy step has no earlier match to compare against.
        matchLength = 2;
        // Clearing both tables drops every chain, so no match can point at data from the previous
        // stream.
        for (int i = 0; i < 32768; i++) head[i] = 0;
        for (int i = 0; i < 32768; i++) prev[i] = 0;
    }

    public final void resetChecksum() { checksum.reset(); }

    public final int getChecksum() { return (int)checksum.getValue(); }

    public final void setStrategy(int s) { strategy = s; }

    /**
     * The four tuning values change at once; when the function id changes, data already taken in
     * by the old function is finished and flushed by it before the new one takes over.
     */
    public final void setLevel(int newLevel) {
        goodLength = GOOD_LENGTH[newLevel];
        maxLazy = MAX_LAZY[newLevel];
        niceLength = NICE_LENGTH[newLevel];
        chainLength = MAX_CHAIN[newLevel];
        if (COMPR_FUNC[newLevel] != level) {
            // flush whatever the previous compression function left pending
            switch (level) {
            case 0:
                if (strStart > blockStart) {
                    blockWriter.flushStoredBlock(window, blockStart, strStart - blockStart, false);
                    blockStart = strStart;
                }
                // Stored mode never hashed, so the hash is seeded from the bytes at strStart
                // before a matching mode starts inserting strings.
                updateHash();
                break;
            case 1:
                if (strStart > blockStart) {
                    blockWriter.flushBlock(window, blockStart, strStart - blockStart, false);
                    blockStart = strStart;
                }
                break;
            case 2:
                // A pending lazy byte has not been tallied yet; emitting it here keeps the flushed
                // block in step with strStart.
                if (prevMatch) blockWriter.tallyLiteral(window[strStart - 1] & 0xff);
                if (strStart > blockStart) {
                    blockWriter.flushBlock(window, blockStart, strStart - blockStart, false);
                    blockStart = strStart;
                }
                prevMatch = false;
                matchLength = 2;
                break;
            }
            level = COMPR_FUNC[newLevel];
        }
    }

    /**
     * Seeds the rolling hash with the two bytes at strStart; insertString shifts in the third.
     */
    private void updateHash() { hash = window[strStart] << 5 ^ window[strStart + 1]; }

    /**
     * Mixes in the byte at strStart + 2 and keeps 15 bits, links strStart in front of that hash's
     * chain, and returns the old chain head: the latest earlier position with the same hash, or 0
     * when there is none.
     */
    private int insertString() {
        hash = (hash << 5 ^ window[strStart + 2]) & 0x7fff;
        int matchHead = head[hash] & 0xffff;
        prev[(strStart & 0x7fff)] = (short)matchHead;
        head[hash] = (short)strStart;
        return matchHead;
    }

    /**
     * Discards the lower 32K and shifts every position down by 32768; chain entries that pointed
     * into the discarded half become 0. Example: a head of 40000 becomes 7232, a head of 1000
     * becomes 0.
     */
    private void slideWindow() {
        System.arraycopy(window, 32768, window, 0, 32768);
        matchStart -= 32768;
        strStart -= 32768;
        blockStart -= 32768;
        for (int i = 0; i < 32768; i++) {
            int m = head[i] & 0xffff;
            head[i] = m >= 32768 ? (short)(m - 32768) : (short)0;
        }
        for (int i = 0; i < 32768; i++) {
            int m = prev[i] & 0xffff;
            prev[i] = m >= 32768 ? (short)(m - 32768) : (short)0;
        }
    }

    /**
     * Follows the chain from curMatch, testing at most chainLength candidates (a quarter as many
     * when the current length already reaches goodLength) and stopping at candidates 32506 or more
     * bytes back. Each candidate is rejected cheaply on the bytes at the current best end and its
     * first two bytes; survivors are compared eight bytes at a time up to strStart + 257,
     * DEFLATE's 258-byte maximum. Returns true for a match of at least 3, with matchStart and
     * matchLength set.
     */
    private boolean longestMatch(int curMatch) {
        int c = chainLength;
        int niceLen = niceLength;
        short[] ps = prev;
        int scan = strStart;
        int matchEnd = strStart + matchLength;
        int bestLen = Math.max(matchLength, 2);
        // 32506 is 32768 minus the 262-byte lookahead the encoder keeps.
        int limit = Math.max(strStart - 32506, 0);
        int end = strStart + 258 - 1;
        byte scanEnd1 = window[matchEnd - 1];
        byte scanEnd = window[matchEnd];
        if (bestLen >= goodLength) c >>= 2;
        // A match can't use more bytes than are available, so the early-exit length is capped to
        // the lookahead.
        if (niceLen > lookahead) niceLen = lookahead;
        do {
            if (window[curMatch + bestLen] != scanEnd || window[curMatch + bestLen - 1] != scanEnd1 || window[curMatch] != window[scan] || window[curMatch + 1] != window[scan + 1]) continue;
            int m = curMatch + 2;
            scan += 2;
            while (window[++scan] == window[++m] && window[++scan] == window[++m] && window[++scan] == window[++m] && window[++scan] == window[++m] && window[++scan] == window[++m] && window[++scan] == window[++m] && window[++scan] == window[++m] && window[++scan] == window[++m] && scan < end) {
            }
            if (scan > matchEnd) {
                matchStart = curMatch;
                matchEnd = scan;
                if ((bestLen = scan - strStart) >= niceLen) break;
                scanEnd1 = window[matchEnd - 1];
                scanEnd = window[matchEnd];
            }
            scan = strStart;
        } while ((curMatch = ps[curMatch & 0x7fff] & 0xffff) > limit && --c != 0);
        // Example: bestLen 6 with lookahead 4 gives matchLength 4, since only 4 bytes of input are
        // present.
        matchLength = Math.min(bestLen, lookahead);
        return matchLength >= 3;
    }

    /**
     * Runs rounds of filling the window and encoding with the current function. flush forces
     * pending data out even with fewer than 262 lookahead bytes; finish marks the block written
     * when the lookahead empties as the last one. Returns true when it stopped for more input or
     * after a non-final block, false when it had nothing to do or wrote the flush at zero
     * lookahead.
     */
    public final boolean deflate(boolean flush, boolean finish) {
        boolean progress;
        int i;
        do {
            DeflateEncoder s = this;
            // 65274 is 65536 - 262: sliding here leaves room for a full 262-byte lookahead.
            if (s.strStart >= 65274) s.slideWindow();
            i = s.lookahead;
            // Tops the lookahead up to at least 262 bytes when input allows, copying into the free
            // space after it and running the checksum over exactly the bytes copied.
            while (i < 262 && s.inputPos < s.inputEnd) {
                int more = (1 << 15) + (1 << 15) - s.lookahead - s.strStart;
                if (more > s.inputEnd - s.inputPos) more = s.inputEnd - s.inputPos;
                System.arraycopy(s.inputBuf, s.inputPos, s.window, s.strStart + s.lookahead, more);
                s.checksum.update(s.inputBuf, s.inputPos, more);
                s.inputPos += more;
                s.totalIn += more;
                i = s.lookahead += more;
            }
            if (s.lookahead >= 3) s.updateHash();
            // i is reused as a flag: 1 only when a flush was asked for and all input has been
            // copied.
            i = flush && inputPos == inputEnd ? 1 : 0;
            switch (level) {
            case 0: {
                // stored blocks
                boolean lastBlock = finish;
                if (i == 0 && lookahead == 0) {
                    progress = false;
                    break;
                }
                // Stored mode does no matching, so all lookahead counts as consumed at once.
                strStart += lookahead;
                lookahead = 0;
                int sz = strStart - blockStart;
                // Keeps buffering unless the block reached MAX_BLOCK_SIZE or a flush is due; while
                // the block starts in the lower half, which a slide discards, it is also written
                // once it reaches 32506 bytes.
                if (sz < MAX_BLOCK_SIZE && (blockStart >= 32768 || sz < 32506) && i == 0) {
                    progress = true;
                    break;
                }
                // An oversized backlog is split; the first piece can't be the last block, because
                // bytes remain after it.
                if (sz > MAX_BLOCK_SIZE) {
                    sz = MAX_BLOCK_SIZE;
                    lastBlock = false;
                }
                blockWriter.flushStoredBlock(window, blockStart, sz, lastBlock);
                blockStart += sz;
                progress = !lastBlock;
                break;
            }
            case 1: {
                // fast matching without lazy evaluation
                if (lookahead >= 262 || i != 0) {
                    while (true) {
                        if (lookahead < 262 && i == 0) {
                            progress = true;
                            break;
                        }
                        if (lookahead == 0) {
                            blockWriter.flushBlock(window, blockStart, strStart - blockStart, finish);
                            blockStart = strStart;
                            progress = false;
                            break;
                        }
                        if (strStart > 65274) slideWindow();
                        int hashHead = 0;
                        // Strategy 2 skips matching so every byte becomes a literal; candidates
                        // more than 32506 back are not searched.
                        if (lookahead >= 3 && (hashHead = insertString()) != 0 && strategy != 2 && strStart - hashHead <= 32506 && longestMatch(hashHead)) {
                            // tallyDistance reports whether the block buffer is now full; when it
                            // isn't, the isFull check below is skipped.
                            boolean full = blockWriter.tallyDistance(strStart - matchStart, matchLength);
                            lookahead -= matchLength;
                            // Short matches have every covered position inserted into the chains
                            // so later bytes can refer to them; longer ones are skipped over and
                            // only the hash is reseeded.
                            if (matchLength <= maxLazy && lookahead >= 3) {
                                // Inserts the positions after the match start, which was already
                                // inserted. Example: length 3 inserts two more positions, and
                                // strStart ends 3 past the match start.
                                while (--matchLength > 0) {
                                    ++strStart;
                                    insertString();
                                }
                                ++strStart;
                            } else {
                                strStart += matchLength;
                                if (lookahead >= 2) updateHash();
                            }
                            matchLength = 2;
                            if (!full) continue;
                        } else {
                            blockWriter.tallyLiteral(window[strStart] & 0xff);
                            ++strStart;
                            --lookahead;
                        }
                        if (blockWriter.isFull()) {
                            // Only the block that empties the lookahead while finishing is marked
                            // last.
                            boolean lastBlock = finish && lookahead == 0;
                            blockWriter.flushBlock(window, blockStart, strStart - blockStart, lastBlock);
                            blockStart = strStart;
                            progress = !lastBlock;
                            break;
                        }
                    }
                } else {
                    progress = false;
                }
                break;
            }
            case 2: {
                // lazy matching
                block: {
                    // Each step searches at strStart but emits the match found one byte earlier
                    // unless the new one is longer.
                    if (lookahead >= 262 || i != 0) {
                        do {
                            if (lookahead < 262 && i == 0) {
                                progress = true;
                                break block;
                            }
                            if (lookahead == 0) {
                                if (prevMatch) blockWriter.tallyLiteral(window[strStart - 1] & 0xff);
                                prevMatch = false;
                                blockWriter.flushBlock(window, blockStart, strStart - blockStart, finish);
                                blockStart = strStart;
                                progress = false;
                                break block;
                            }
                            if (strStart >= 65274) slideWindow();
                            int prevMatchStart = matchStart;
                            int prevMatchLen = matchLength;
                            if (lookahead >= 3) {
                                int hashHead = insertString();
                                // Matches of 5 or fewer are dropped under strategy 1, and a 3-byte
                                // match is dropped when its distance exceeds 4096; setting
                                // matchLength to 2 marks no match.
                                if (strategy != 2 && hashHead != 0 && strStart - hashHead <= 32506 && longestMatch(hashHead) && matchLength <= 5 && (strategy == 1 || matchLength == 3 && strStart - matchStart > 4096)) {
                                    matchLength = 2;
                                }
                            }
                            if (prevMatchLen >= 3 && matchLength <= prevMatchLen) {
                                // The previous match began at strStart - 1 and one of its bytes is
                                // already passed, so strStart advances prevMatchLen - 1 more.
                                // Example: length 4 runs the loop twice and the final increment
                                // once.
                                blockWriter.tallyDistance(strStart - 1 - prevMatchStart, prevMatchLen);
                                prevMatchLen -= 2;
                                do {
                                    ++strStart;
                                    --lookahead;
                                    if (lookahead >= 3) insertString();
                                } while (--prevMatchLen > 0);
                                ++strStart;
                                --lookahead;
                                prevMatch = false;
                                matchLength = 2;
                            } else {
                                // No better match came before, so the pending byte goes out as a
                                // literal and the current byte becomes pending.
                                if (prevMatch) blockWriter.tallyLiteral(window[strStart - 1] & 0xff);
                                prevMatch = true;
                                ++strStart;
                                --lookahead;
                            }
                        } while (!blockWriter.isFull());
                        // A pending byte isn't tallied yet, so it is left out of this block and
                        // stays for the next one.
                        int len = strStart - blockStart;
                        if (prevMatch) --len;
                        // A block can't be last while a byte is still pending.
                        boolean lastBlock = finish && lookahead == 0 && !prevMatch;
                        blockWriter.flushBlock(window, blockStart, len, lastBlock);
                        blockStart += len;
                        progress = !lastBlock;
                    } else {
                        progress = false;
                    }
                }
                break;
            }
            default:
                // Only function ids 0 to 2 are handled.
                throw new Error();
            }
        } while (pending.isFlushed() && progress);
        return progress;
    }

    /**
     * Keeps a reference to the caller's array, not a copy, so it must stay unchanged until
     * needsInput is true. Rejects new input while old input is unread, and a range outside the
     * array.
     */
    public final void setInput(byte[] buffer, int offset, int length) {
        if (inputPos < inputEnd) throw new IllegalStateException("Old input was not completely processed");
        int end = offset + length;
        if (offset < 0 || offset > end || end > buffer.length) throw new ArrayIndexOutOfBoundsException();
        inputBuf = buffer;
        inputPos = offset;
        inputEnd = end;
    }

    /**
     * True once deflate has copied every byte of the last setInput range into the window.
     */
    public final boolean needsInput() { return inputEnd == inputPos; }
}
