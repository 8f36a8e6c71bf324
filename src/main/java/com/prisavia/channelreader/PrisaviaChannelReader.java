package com.prisavia.channelreader;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the channel block that the packer writes into the APK Signing Block of the installed APK:
 * the ID-value pair 0x71777777, holding UTF-8 JSON such as
 * {"channel":"huawei","app_id":"12","tg_platform_id":"100"}.
 */
public class PrisaviaChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String KEY_CHANNEL = "channel";

    /**
     * Null when the APK has no channel block, or on any error.
     */
    public static ChannelInfo getChannelInfo(Context context) {
        try {
            String json = readChannelBlock(context.getApplicationInfo().sourceDir);
            if (json == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> extraInfo = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!KEY_CHANNEL.equals(key)) {
                    extraInfo.put(key, jsonObject.optString(key));
                }
            }
            return new ChannelInfo(jsonObject.optString(KEY_CHANNEL, null), extraInfo);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readChannelBlock(String apkPath) throws Exception {
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long centralDirectoryOffset = findCentralDirectoryOffset(apk);
            if (centralDirectoryOffset < 32) {
                return null;
            }
            // The block ends with its size (8 bytes) and the magic (16 bytes), right before the
            // central directory.
            ByteBuffer footer = read(apk, centralDirectoryOffset - 24, 24);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                    || blockSize < 24 || blockSize > centralDirectoryOffset - 8) {
                return null;
            }
            // Pairs run from after the leading size field to the footer.
            ByteBuffer pairs = read(apk, centralDirectoryOffset - blockSize, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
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

    /**
     * The End Of Central Directory record lies in the last 22 bytes plus a comment of up to 64 KiB.
     */
    private static long findCentralDirectoryOffset(RandomAccessFile apk) throws Exception {
        long fileLength = apk.length();
        int searchLength = (int) Math.min(fileLength, 22 + 0xffff);
        ByteBuffer tail = read(apk, fileLength - searchLength, searchLength);
        for (int i = searchLength - 22; i >= 0; i--) {
            if (tail.getInt(i) == EOCD_SIGNATURE) {
                return tail.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
