/*
 * Stand-in for the Walle channel reader (com.meituan.android.walle): not served by Maven Central.
 * getChannel reads the channel written into the installed APK's signing block: it finds the ZIP
 * end of central directory, the APK Signing Block just before the central directory (the
 * platform's signature-scheme-v2 layout), and in it the ID-value pair CHANNEL_ID, whose value is
 * the JSON {"channel": "..."}. It answers null when there is none or the file is no such APK. The
 * callers do not name the pair's ID; CHANNEL_ID (the ASCII bytes "chan") is this stand-in's own
 * choice, so a tool writing the channel for it must use the same ID.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class WalleChannelReader {
    private static final int CHANNEL_ID = 0x6368616e;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try {
            String apk = context.getApplicationInfo().sourceDir;
            if (apk == null) {
                return null;
            }
            RandomAccessFile file = new RandomAccessFile(apk, "r");
            try {
                byte[] value = readPair(file, CHANNEL_ID);
                if (value == null) {
                    return null;
                }
                JSONObject json = new JSONObject(new String(value, Charset.forName("UTF-8")));
                return json.has("channel") ? json.getString("channel") : null;
            } finally {
                file.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The value stored under id in the APK Signing Block, or null. */
    private static byte[] readPair(RandomAccessFile file, int id) throws Exception {
        long length = file.length();
        int tail = (int) Math.min(length, 0xffff + 22);
        ByteBuffer end = read(file, length - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == EOCD_SIGNATURE && (end.getShort(i + 20) & 0xffff) == tail - 22 - i) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        long centralDirectory = end.getInt(eocd + 16) & 0xffffffffL;
        if (centralDirectory < 32 || centralDirectory > length) {
            return null;
        }
        ByteBuffer footer = read(file, centralDirectory - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!BLOCK_MAGIC.equals(new String(magic, Charset.forName("US-ASCII")))) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long blockStart = centralDirectory - blockSize - 8;
        if (blockSize < 24 || blockStart < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        ByteBuffer block = read(file, blockStart, (int) (blockSize + 8));
        if (block.getLong(0) != blockSize) {
            return null;
        }
        block.position(8);
        int pairsEnd = block.capacity() - 24;
        while (block.position() + 12 <= pairsEnd) {
            long pairLength = block.getLong();
            if (pairLength < 4 || pairLength > pairsEnd - block.position()) {
                return null;
            }
            int pairId = block.getInt();
            byte[] value = new byte[(int) pairLength - 4];
            block.get(value);
            if (pairId == id) {
                return value;
            }
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
