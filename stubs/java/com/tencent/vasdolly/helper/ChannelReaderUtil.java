package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * STAND-IN for VasDolly's channel reader (com.tencent.vasdolly:helper, not served from Maven
 * Central). It reads the channel text that the packer writes into the APK Signing Block under the
 * ID 0x881155ff; null when the APK has none.
 */
public class ChannelReaderUtil {

    private static final int CHANNEL_BLOCK_ID = 0x881155ff;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            int tailLength = (int) Math.min(apk.length(), 22 + 0xffff);
            ByteBuffer tail = read(apk, apk.length() - tailLength, tailLength);
            for (int i = tailLength - 22; i >= 0; i--) {
                if (tail.getInt(i) == 0x06054b50) {
                    long centralDirectory = tail.getInt(i + 16) & 0xffffffffL;
                    long blockSize = read(apk, centralDirectory - 24, 8).getLong();
                    ByteBuffer pairs = read(apk, centralDirectory - blockSize, (int) blockSize - 24);
                    while (pairs.remaining() >= 12) {
                        long length = pairs.getLong();
                        int id = pairs.getInt();
                        byte[] value = new byte[(int) length - 4];
                        pairs.get(value);
                        if (id == CHANNEL_BLOCK_ID) {
                            return new String(value, StandardCharsets.UTF_8);
                        }
                    }
                    return null;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
