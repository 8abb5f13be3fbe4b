/*
 * Computes two non-cryptographic hashes over byte arrays. hash32 reads 12-byte blocks as three
 * little-endian 32-bit words, keeping each in a long masked to its low 32 bits so the arithmetic
 * wraps like unsigned ints. It mixes the words after each block, folds the last 1 to 12 bytes in
 * through a fall-through switch, and then runs a final mix. hash64 reads 24-byte blocks as three
 * little-endian longs and mixes them with subtract, xor and shift rounds. It then adds the array
 * length and the leftover bytes, and finishes with one more round. The gather helpers at the
 * bottom do the byte assembly for hash64 only.
 */
package com.obvaria.hash;

public final class JenkinsHash {
    /**
     * Clears the sign extension of a byte widened to long, so byte -1 becomes 255 rather than -1.
     */
    private static long BYTE_MASK = 255L;
    /**
     * Masking with this after every add, subtract or shift keeps each state word in 0..4294967295,
     * emulating 32-bit unsigned overflow inside a long.
     */
    private static long INT_MASK = 4294967295L;

    public static int hash32(byte[] data, int initval) {
        return hash32(data, data.length, initval);
    }

    /**
     * Only the first length bytes are read, so length may be shorter than the array. The signed
     * int returned carries the low 32 bits of the final state word.
     */
    public static int hash32(byte[] data, int length, int initval) {
        // Addition binds tighter than &, so the whole sum is masked; a negative initval
        // sign-extends first but the mask still leaves its 32-bit two's-complement value.
        long stateA = length + 3735928559L + initval & INT_MASK;
        long stateB = stateA;
        long stateC = stateA;

        int offset;
        // The loop runs only while more than 12 bytes remain, so the last block always goes to the
        // switch and gets the final mix instead of this one. With 24 bytes the loop runs once and
        // leaves 12; with 25 it runs twice and leaves 1.
        for (offset = 0; length > 12; length -= 12) {
            // Each byte is shifted to its little-endian position in the word (0, 8, 16, 24 bits)
            // and the sum is masked at once so carries above bit 31 are dropped.
            stateA += (data[offset + 0] & BYTE_MASK) & INT_MASK;
            stateA &= INT_MASK;
            stateA += ((data[offset + 1] & BYTE_MASK) << 8 & INT_MASK) & INT_MASK;
            stateA &= INT_MASK;
            stateA += (((data[offset + 2] & BYTE_MASK) << 16) & INT_MASK) & INT_MASK;
            stateA &= INT_MASK;
            stateA += ((data[offset + 3] & BYTE_MASK) << 24 & INT_MASK) & INT_MASK;
            stateA &= INT_MASK;
            stateB += (data[offset + 4] & BYTE_MASK) & INT_MASK;
            stateB &= INT_MASK;
            stateB += ((data[offset + 5] & BYTE_MASK) << 8 & INT_MASK) & INT_MASK;
            stateB &= INT_MASK;
            stateB += (((data[offset + 6] & BYTE_MASK) << 16) & INT_MASK) & INT_MASK;
            stateB &= INT_MASK;
            stateB += ((data[offset + 7] & BYTE_MASK) << 24 & INT_MASK) & INT_MASK;
            stateB &= INT_MASK;
            stateC += (data[offset + 8] & BYTE_MASK) & INT_MASK;
            stateC &= INT_MASK;
            stateC += ((data[offset + 9] & BYTE_MASK) << 8 & INT_MASK) & INT_MASK;
            stateC &= INT_MASK;
            stateC += (((data[offset + 10] & BYTE_MASK) << 16) & INT_MASK) & INT_MASK;
            stateC &= INT_MASK;
            stateC += ((data[offset + 11] & BYTE_MASK) << 24 & INT_MASK) & INT_MASK;
            stateC &= INT_MASK;

            // Mix the three state words
            stateA = (stateA - stateC & INT_MASK) ^ rot(stateC, 4);
            // The masks after each subtraction give the 32-bit wraparound: 1 - 2 becomes -1, then
            // 4294967295. XOR with a rotated value that is already in range keeps the result in
            // range.
            stateC = stateC + stateB & INT_MASK;
            stateB = (stateB - stateA & INT_MASK) ^ rot(stateA, 6);
            stateA = stateA + stateC & INT_MASK;
            stateC = (stateC - stateB & INT_MASK) ^ rot(stateB, 8);
            stateB = stateB + stateA & INT_MASK;
            stateA = (stateA - stateC & INT_MASK) ^ rot(stateC, 16);
            stateC = stateC + stateB & INT_MASK;
            stateB = (stateB - stateA & INT_MASK) ^ rot(stateA, 19);
            stateA = stateA + stateC & INT_MASK;
            stateC = (stateC - stateB & INT_MASK) ^ rot(stateB, 4);
            stateB = stateB + stateA & INT_MASK;

            offset += 12;
        }

        long result;
        // After the loop, length is 0 only when the caller passed 0, because a loop that runs
        // leaves 1..12. Cases 1 to 12 fall through on purpose, each adding one more trailing byte
        // until case 1 reaches the final mix. A negative length lands in default and mixes without
        // reading any byte.
        switch (length) {
            case 0:
                // An empty input skips the final mix and returns the initial state, which depends
                // only on initval.
                result = stateC & INT_MASK;
                break;
            case 12:
                stateC = stateC + ((data[offset + 11] & BYTE_MASK) << 24 & INT_MASK) & INT_MASK;
            case 11:
                stateC = stateC + ((data[offset + 10] & BYTE_MASK) << 16 & INT_MASK) & INT_MASK;
            case 10:
                stateC = stateC + ((data[offset + 9] & BYTE_MASK) << 8 & INT_MASK) & INT_MASK;
            case 9:
                stateC = stateC + (data[offset + 8] & BYTE_MASK) & INT_MASK;
            case 8:
                stateB = stateB + ((data[offset + 7] & BYTE_MASK) << 24 & INT_MASK) & INT_MASK;
            case 7:
                stateB = stateB + ((data[offset + 6] & BYTE_MASK) << 16 & INT_MASK) & INT_MASK;
            case 6:
                stateB = stateB + ((data[offset + 5] & BYTE_MASK) << 8 & INT_MASK) & INT_MASK;
            case 5:
                stateB = stateB + (data[offset + 4] & BYTE_MASK) & INT_MASK;
            case 4:
                stateA = stateA + ((data[offset + 3] & BYTE_MASK) << 24 & INT_MASK) & INT_MASK;
            case 3:
                stateA = stateA + ((data[offset + 2] & BYTE_MASK) << 16 & INT_MASK) & INT_MASK;
            case 2:
                stateA = stateA + ((data[offset + 1] & BYTE_MASK) << 8 & INT_MASK) & INT_MASK;
            case 1:
                stateA = stateA + (data[offset + 0] & BYTE_MASK) & INT_MASK;
            default:
                // Final mixing of the three state words
                stateC = (stateC ^ stateB) - rot(stateB, 14) & INT_MASK;
                stateA = (stateA ^ stateC) - rot(stateC, 11) & INT_MASK;
                stateB = (stateB ^ stateA) - rot(stateA, 25) & INT_MASK;
                stateC = (stateC ^ stateB) - rot(stateB, 16) & INT_MASK;
                stateA = (stateA ^ stateC) - rot(stateC, 4) & INT_MASK;
                stateB = (stateB ^ stateA) - rot(stateA, 14) & INT_MASK;
                stateC = (stateC ^ stateB) - rot(stateB, 24) & INT_MASK;
                result = stateC;
                break;
        }

        // The cast keeps the low 32 bits as a signed int, so 4294967295 comes back as -1.
        return (int) result;
    }

    /**
     * Rotates within 32 bits by narrowing to int, using Integer.rotateLeft and widening back
     * unsigned; rot(2147483648L, 1) gives 1.
     */
    private static long rot(long value, int distance) {
        return Integer.rotateLeft((int) (value & INT_MASK), distance) & INT_MASK;
    }

    /**
     * The seed is used directly as the first state word and also starts the second; unlike hash32,
     * the whole array is always hashed.
     */
    public static long hash64(byte[] data, long seed) {
        int remaining = data.length;
        long stateC = -7046029254386353133L;
        int offset = 0;

        long stateB;
        // The test is >= 24, so an input of exactly 24 bytes is handled entirely here and leaves
        // no tail.
        for (stateB = seed; remaining >= 24; remaining -= 24) {
            seed += gatherLongLE(data, offset);
            stateB += gatherLongLE(data, offset + 8);
            stateC += gatherLongLE(data, offset + 16);
            // Subtraction binds tighter than xor and shift binds tighter than xor, so each step is
            // (a - b - c) ^ (c shifted). Right shifts are arithmetic, so they copy the sign bit,
            // and all arithmetic wraps at 64 bits.
            seed = (seed - stateB - stateC ^ stateC >> 43);
            stateB = (stateB - stateC - seed ^ seed << 9);
            stateC = (stateC - seed - stateB ^ stateB >> 8);
            seed = (seed - stateB - stateC ^ stateC >> 38);
            stateB = (stateB - stateC - seed ^ seed << 23);
            stateC = (stateC - seed - stateB ^ stateB >> 5);
            seed = (seed - stateB - stateC ^ stateC >> 35);
            stateB = (stateB - stateC - seed ^ seed << 49);
            stateC = (stateC - seed - stateB ^ stateB >> 11);
            seed = (seed - stateB - stateC ^ stateC >> 12);
            stateB = (stateB - stateC - seed ^ seed << 18);
            stateC = (stateC - seed - stateB ^ stateB >> 22);
            offset += 24;
        }

        // Adding the total length makes inputs of different lengths start the tail step from
        // different states even when their leftover bytes match.
        stateC += (long) data.length;
        // 0 to 23 bytes remain. With 19, seed takes bytes 0..7, stateB bytes 8..15, and the last 3
        // bytes go to stateC shifted up 8 bits. With 12, seed takes a full long and stateB gets 4
        // bytes. With 5, only seed changes.
        if (remaining > 0) {
            if (remaining >= 8) {
                seed += gatherLongLE(data, offset);
                if (remaining >= 16) {
                    stateB += gatherLongLE(data, offset + 8);
                    if (remaining > 16) {
                        stateC += gatherPartialLongLE(data, offset + 16, remaining - 16) << 8;
                    }
                } else if (remaining > 8) {
                    stateB += gatherPartialLongLE(data, offset + 8, remaining - 8);
                }
            } else {
                seed += gatherPartialLongLE(data, offset, remaining);
            }
        }

        seed = (seed - stateB - stateC ^ stateC >> 43);
        stateB = (stateB - stateC - seed ^ seed << 9);
        stateC = (stateC - seed - stateB ^ stateB >> 8);
        seed = (seed - stateB - stateC ^ stateC >> 38);
        stateB = (stateB - stateC - seed ^ seed << 23);
        stateC = (stateC - seed - stateB ^ stateB >> 5);
        seed = (seed - stateB - stateC ^ stateC >> 35);
        stateB = (stateB - stateC - seed ^ seed << 49);
        stateC = (stateC - seed - stateB ^ stateB >> 11);
        seed = (seed - stateB - stateC ^ stateC >> 12);
        stateB = (stateB - stateC - seed ^ seed << 18);
        return (stateC - seed - stateB ^ stateB >> 22);
    }

    /**
     * The low half is widened unsigned; if it were sign-extended, a negative low int would set all
     * 32 high bits and hide the high half in the OR.
     */
    private static final long gatherLongLE(byte[] data, int offset) {
        int low = gatherIntLE(data, offset);
        int high = gatherIntLE(data, offset + 4);
        return (long) high << 32 | uintToLong(low);
    }

    /**
     * Callers pass 1..7. For 4 or more, the first four bytes form the upper part and are shifted
     * left by the remaining count times 8 bits before the last bytes are ORed in low. With 6,
     * bytes 0..3 end up at bits 16..47 and bytes 4..5 at bits 0..15.
     */
    private static final long gatherPartialLongLE(byte[] data, int offset, int count) {
        if (count >= 4) {
            long low = uintToLong(gatherIntLE(data, offset));
            count -= 4;
            return count == 0 ? low : low << (count << 3) | gatherPartialIntLE(data, offset + 4, count);
        } else {
            // At most 3 bytes are set here, so the int is non-negative and widens without sign
            // issues.
            return (long) gatherPartialIntLE(data, offset, count);
        }
    }

    /**
     * The top byte is left unmasked because shifting it left 24 pushes its sign-extension bits out
     * of the int; the lower three bytes must be masked.
     */
    private static final int gatherIntLE(byte[] data, int offset) {
        byte byte0 = data[offset];
        int byte1 = data[offset + 1];
        int byte2 = data[offset + 2];
        byte byte3 = data[offset + 3];
        return byte0 & 255 | (byte1 & 255) << 8 | (byte2 & 255) << 16 | byte3 << 24;
    }

    /**
     * Reads 1 to 3 bytes little-endian. The first byte is always read, so count must be at least
     * 1.
     */
    private static final int gatherPartialIntLE(byte[] data, int offset, int count) {
        int value = data[offset] & 255;
        if (count > 1) {
            value |= (data[offset + 1] & 255) << 8;
            if (count > 2) {
                value |= (data[offset + 2] & 255) << 16;
            }
        }

        return value;
    }

    /**
     * The left shift followed by the unsigned right shift zero-fills the top half, so -1 becomes
     * 4294967295.
     */
    private static final long uintToLong(int value) {
        return (long) value << 32 >>> 32;
    }
}
