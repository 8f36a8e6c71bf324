/*
 * Builds small APK files, with or without an APK Signing Block of id-value pairs, points the
 * application's sourceDir at them, and checks what ChannelReader and PrisaviaChannelReader read
 * back. The first test puts a JSON channel block and a second channel string in one APK. It
 * expects getChannel to return the second string while getChannelInfo keeps the JSON's channel.
 * The second test expects no channel info when the block is absent.
 */
package com.prisavia.channelreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void channelBlockGivesAppIdPlatformAndVasDollyChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk(
                0x71777777, "{\"channel\":\"store_a\",\"app_id\":\"12\",\"tg_platform_id\":\"100\"}",
                0x881155ff, "vasdolly_b").getPath();

        // platform 100 asks VasDolly's reader first
        assertEquals("vasdolly_b", ChannelReader.getChannel(app));
        // The JSON holds "12" and "100" as strings, and they come back as ints.
        assertEquals(12, ChannelReader.getAppId(app));
        assertEquals(100, ChannelReader.getTgPlatformId(app));
        // getChannelInfo reports the JSON block's channel even though getChannel chose the other
        // pair.
        assertEquals("store_a", PrisaviaChannelReader.getChannelInfo(app).getChannel());
    }

    @Test
    public void apkWithoutChannelBlockHasNoChannelInfo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().sourceDir = apk().getPath();
        assertNull(PrisaviaChannelReader.getChannelInfo(app));
    }

    /**
     * A zip with one entry and, when pairs are given, an APK Signing Block holding them before
     * its central directory.
     */
    private File apk(Object... idValuePairs) throws Exception {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        ByteBuffer zipBuffer = ByteBuffer.wrap(zipBytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // With no zip comment, the end-of-central-directory record is the last 22 bytes, and its
        // field at offset 16 holds the start of the central directory.
        int eocd = zipBuffer.limit() - 22;
        int centralDirectory = zipBuffer.getInt(eocd + 16);
        byte[] block = new byte[0];
        if (idValuePairs.length > 0) {
            ByteArrayOutputStream pairs = new ByteArrayOutputStream();
            for (int i = 0; i < idValuePairs.length; i += 2) {
                byte[] value = ((String) idValuePairs[i + 1]).getBytes(StandardCharsets.UTF_8);
                // Each pair is an 8-byte length counting the 4-byte id plus the value, then the
                // id, then the value. "vasdolly_b" is 10 bytes, so its length field is 14 and the
                // pair takes 22 bytes.
                pairs.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                        .putLong(value.length + 4).putInt((Integer) idValuePairs[i]).array());
                pairs.write(value);
            }
            // The size field excludes itself but counts the pairs, the trailing size copy (8) and
            // the 16-byte magic. Here the pairs take 70 and 22 bytes, giving size 116 and a
            // 124-byte block.
            long size = pairs.size() + 24;
            block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(size).put(pairs.toByteArray()).putLong(size)
                    .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII)).array();
        }
        // The central directory now starts block.length bytes later, so the end record must point
        // there. With no pairs the block is empty and the offset is unchanged.
        zipBuffer.putInt(eocd + 16, centralDirectory + block.length);
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // Writes the entries first, then the block, then the central directory and end record, so
        // the block sits directly before the central directory.
        apk.write(zipBuffer.array(), 0, centralDirectory);
        apk.write(block);
        apk.write(zipBuffer.array(), centralDirectory, zipBuffer.limit() - centralDirectory);
        File file = folder.newFile();
        Files.write(file.toPath(), apk.toByteArray());
        return file;
    }
}
