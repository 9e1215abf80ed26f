/*
 * Parses the gzip header in decompress, then inflate reads deflate blocks through the bit reader
 * bits, builds canonical Huffman tables with table and decodes symbols with decode, while block
 * writes literals and back-references to out. The read position, bit buffer, 32 KB window and
 * written count are shared by all of these, so one instance serves exactly one input.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Unpacks gzip data (RFC 1952 around RFC 1951 deflate), which CLDC cannot do itself.
 */
public final class Gzip {
    /**
     * Deflate's base values and extra-bit counts, indexed by length symbol minus 257 and by
     * distance code: symbol 265 is index 8, giving 11 plus one extra bit, so length 11 or 12.
     */
    private static final int[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31, 35, 43, 51,
            59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
    private static final int[] LENGTH_EXTRA = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4,
            5, 5, 5, 5, 0 };
    private static final int[] DISTANCE_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193, 257, 385,
            513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
    private static final int[] DISTANCE_EXTRA = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10,
            10, 11, 11, 12, 12, 13, 13 };
    /**
     * Order in which a dynamic block sends the 3-bit lengths of the code-length alphabet.
     */
    private static final int[] CODE_LENGTH_ORDER = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

    private final byte[] in;
    private int position;
    private int bitBuffer;
    private int bitCount;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * The last 32768 output bytes, addressed by written modulo 32768, for back-references.
     */
    private byte[] window = new byte[32768];
    private int written;

    private Gzip(byte[] in) {
        this.in = in;
    }

    public static byte[] decompress(byte[] data) throws IOException {
        // 18 bytes is the 10-byte header plus the 8-byte trailer; byte 2 must be 8, the deflate
        // method.
        if (data.length < 18 || (data[0] & 0xFF) != 0x1F || (data[1] & 0xFF) != 0x8B || data[2] != 8) {
            throw new IOException("not gzip data");
        }
        Gzip gzip = new Gzip(data);
        int flags = data[3];
        gzip.position = 10;
        // Flag 4 marks an extra field whose two-byte little-endian length follows the 10-byte
        // header.
        if ((flags & 4) != 0) {
            gzip.position += 2 + (data[10] & 0xFF) + ((data[11] & 0xFF) << 8);
        }
        // Flags 8 and 16 mark a zero-terminated name and comment; each one present is skipped.
        for (int flag = 8; flag <= 16; flag <<= 1) {
            if ((flags & flag) != 0) {
                while (data[gzip.position++] != 0) {
                }
            }
        }
        // Flag 2 marks a two-byte header CRC, which is skipped.
        if ((flags & 2) != 0) {
            gzip.position += 2;
        }
        gzip.inflate();
        return gzip.out.toByteArray();
    }

    /**
     * Bits come least significant first: new bytes go above the bits held, and the low n are
     * returned. Byte 0xB5 then bits(3) gives 5 and leaves 0x16 with 5 bits. bits(0) returns 0 and
     * reads nothing.
     */
    private int bits(int n) throws IOException {
        while (bitCount < n) {
            if (position >= in.length) {
                throw new IOException("gzip data ends early");
            }
            bitBuffer |= (in[position++] & 0xFF) << bitCount;
            bitCount += 8;
        }
        int value = bitBuffer & ((1 << n) - 1);
        bitBuffer >>>= n;
        bitCount -= n;
        return value;
    }

    private void put(int b) {
        out.write(b);
        window[written++ & 32767] = (byte) b;
    }

    private void inflate() throws IOException {
        int last;
        do {
            last = bits(1);
            int type = bits(2);
            if (type == 0) {
                // Stored block. Fewer than 8 bits are ever left over, all from the last byte read,
                // so clearing them aligns to the next byte; LEN is read, and the LEN and NLEN pair
                // is skipped.
                bitBuffer = 0;
                bitCount = 0;
                int length = (in[position] & 0xFF) | ((in[position + 1] & 0xFF) << 8);
                position += 4;
                for (int i = 0; i < length; i++) {
                    put(in[position++] & 0xFF);
                }
            } else if (type == 1) {
                // Fixed block: lengths 8, 9, 7 and 8 for the four literal/length ranges, and 5
                // bits for all 32 distance codes.
                int[] lengths = new int[320];
                for (int i = 0; i < 288; i++) {
                    lengths[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
                }
                for (int i = 288; i < 320; i++) {
                    lengths[i] = 5;
                }
                block(table(lengths, 0, 288), table(lengths, 288, 32));
            } else if (type == 2) {
                // Dynamic header counts: a 5-bit value of 29 gives 286 literal/length codes.
                int literals = bits(5) + 257;
                int distances = bits(5) + 1;
                int codes = bits(4) + 4;
                int[] codeLengths = new int[19];
                for (int i = 0; i < codes; i++) {
                    codeLengths[CODE_LENGTH_ORDER[i]] = bits(3);
                }
                int[][] codeTable = table(codeLengths, 0, 19);
                int[] lengths = new int[literals + distances];
                for (int i = 0; i < lengths.length;) {
                    int symbol = decode(codeTable);
                    // Symbols 0 to 15 are lengths; 16 repeats the previous one 3 to 6 times, 17
                    // writes 3 to 10 zeros, and 18 writes 11 to 138 zeros. Repeats may cross from
                    // literal to distance lengths, so one array holds both.
                    if (symbol < 16) {
                        lengths[i++] = symbol;
                    } else {
                        int repeat = symbol == 16 ? 3 + bits(2) : symbol == 17 ? 3 + bits(3) : 11 + bits(7);
                        int value = symbol == 16 ? lengths[i - 1] : 0;
                        while (repeat-- > 0) {
                            lengths[i++] = value;
                        }
                    }
                }
                block(table(lengths, 0, literals), table(lengths, literals, distances));
            } else {
                throw new IOException("bad deflate block");
            }
        } while (last == 0);
    }

    private void block(int[][] literals, int[][] distances) throws IOException {
        // 256 ends the block; lower symbols are literal bytes, higher ones a length followed by a
        // distance code.
        for (int symbol; (symbol = decode(literals)) != 256;) {
            if (symbol < 256) {
                put(symbol);
            } else {
                symbol -= 257;
                int length = LENGTH_BASE[symbol] + bits(LENGTH_EXTRA[symbol]);
                int code = decode(distances);
                int distance = DISTANCE_BASE[code] + bits(DISTANCE_EXTRA[code]);
                // Copied byte by byte, so a distance shorter than the length repeats fresh output:
                // after "a", distance 1 and length 4 append four more "a" bytes.
                for (int i = 0; i < length; i++) {
                    put(window[(written - distance) & 32767] & 0xFF);
                }
            }
        }
    }

    /**
     * A canonical Huffman table: the count of codes of each length, then the symbols in code order.
     */
    private static int[][] table(int[] lengths, int first, int count) {
        // Length 0 marks unused symbols, so its count is cleared; offsets gives where each
        // length's symbols start in symbols.
        int[] counts = new int[16];
        int[] symbols = new int[count];
        for (int i = 0; i < count; i++) {
            counts[lengths[first + i]]++;
        }
        counts[0] = 0;
        int[] offsets = new int[16];
        for (int i = 1; i < 16; i++) {
            offsets[i] = offsets[i - 1] + counts[i - 1];
        }
        for (int i = 0; i < count; i++) {
            if (lengths[first + i] != 0) {
                symbols[offsets[lengths[first + i]]++] = i;
            }
        }
        return new int[][] { counts, symbols };
    }

    /**
     * Reads the code most significant bit first; codes firstCode to firstCode+count-1 have the
     * current length, and index counts shorter codes' symbols. With lengths A=1, B=2, C=2, bits 1
     * then 0 give code 2, firstCode 2, so B.
     */
    private int decode(int[][] table) throws IOException {
        int code = 0;
        int firstCode = 0;
        int index = 0;
        for (int length = 1; length < 16; length++) {
            code |= bits(1);
            int count = table[0][length];
            if (code - firstCode < count) {
                return table[1][index + code - firstCode];
            }
            index += count;
            firstCode = (firstCode + count) << 1;
            code <<= 1;
        }
        throw new IOException("bad Huffman code");
    }
}
