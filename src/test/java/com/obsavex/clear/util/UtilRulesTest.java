package com.obsavex.clear.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obsavex.clear.entity.InformationBean;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Rules the cleaning and file jobs rest on: size texts, sizes and deletes on disk, export by copy
 * or move, and the config fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void sizeTextsStepAt1024AndSplitIntoNumberAndUnit() {
        assertEquals("0 B", UnitConversionUtil.autoConversion2(0));
        assertEquals("1023 B", UnitConversionUtil.autoConversion2(1023));
        assertEquals("1 KB", UnitConversionUtil.autoConversion2(1024));
        assertEquals("1.5 KB", UnitConversionUtil.autoConversion2(1536));
        assertEquals("1 MB", UnitConversionUtil.autoConversion2(1024L * 1024 - 1));
        assertEquals("1.25 MB", UnitConversionUtil.autoConversion2(1024L * 1024 * 5 / 4));
        assertEquals("2 GB", UnitConversionUtil.autoConversion2(2L * 1024 * 1024 * 1024));
        assertEquals("3 TB", UnitConversionUtil.autoConversion2(3L * 1024 * 1024 * 1024 * 1024));
        // The plain form has no space; the context form reads the same.
        assertEquals("1.5MB", UnitConversionUtil.autoConversion(1024L * 1024 * 3 / 2));
        assertEquals("1.5MB", UnitConversionUtil.autoConversion(null, 1024L * 1024 * 3 / 2));
        // Every unit splits into exactly a number and a unit, as the size views read it.
        for (long size = 1; size > 0 && size < Long.MAX_VALUE / 4; size *= 7) {
            String[] parts = UnitConversionUtil.autoConversion2(size).split(" ");
            assertEquals(2, parts.length);
            Double.parseDouble(parts[0]);
        }
    }

    @Test
    public void dirLengthAndDeleteWorkOnARealTree() throws IOException {
        File dir = temp.newFolder("junk");
        write(new File(dir, "a.log"), 10);
        write(new File(dir, "sub/b.tmp"), 20);
        write(new File(dir, "sub/deeper/c.tmp"), 5);
        new File(dir, "empty").mkdirs();

        assertEquals(35, FileUtils.getDirLength(dir));
        assertEquals(35, FileUtils.getDirLength(dir.getPath()));
        assertEquals(10, FileUtils.getDirLength(new File(dir, "a.log")));
        assertEquals(0, FileUtils.getDirLength(new File(dir, "missing")));
        assertEquals(20, FileUtils.getFileLength(new File(dir, "sub/b.tmp")));
        assertEquals(0, FileUtils.getFileLength(new File(dir, "sub")));

        List<File> listed = FileUtils.listFilesInDir(dir.getPath());
        List<String> names = new ArrayList<>();
        for (File file : listed) names.add(file.getName());
        java.util.Collections.sort(names);
        assertEquals(java.util.Arrays.asList("a.log", "empty", "sub"), names);
        assertNull(FileUtils.listFilesInDir(new File(dir, "a.log").getPath()));
        assertNull(FileUtils.listFilesInDir(new File(dir, "missing").getPath()));

        assertTrue(FileUtils.delete(new File(dir, "a.log").getPath()));
        assertEquals(25, FileUtils.getDirLength(dir));
        assertTrue(FileUtils.delete(dir.getPath()));
        assertFalse(dir.exists());
        assertTrue(FileUtils.delete(dir.getPath()));
    }

    @Test
    public void exportCopiesMovesAndRenamesOnDisk() throws IOException {
        File src = write(new File(temp.getRoot(), "wx/image2/ab12"), 300);
        byte[] content = Files.readAllBytes(src.toPath());
        File album = new File(temp.getRoot(), "DCIM/album");

        File copy = new File(album, "ab12");
        assertTrue(FileUtils.copyFile(src.getPath(), copy.getPath()));
        assertTrue(src.exists());
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));

        // Renaming keeps the folder; a name already taken there is refused.
        assertTrue(FileUtils.rename(copy.getPath(), "ab12.jpg"));
        File renamed = new File(album, "ab12.jpg");
        assertTrue(renamed.exists());
        assertFalse(copy.exists());
        File other = write(new File(album, "other"), 1);
        assertFalse(FileUtils.rename(other.getPath(), "ab12.jpg"));
        assertTrue(other.exists());

        // Moving over an existing file replaces it and removes the source.
        assertTrue(FileUtils.moveFile(src.getPath(), renamed.getPath()));
        assertFalse(src.exists());
        assertArrayEquals(content, Files.readAllBytes(renamed.toPath()));

        assertFalse(FileUtils.copyFile(src.getPath(), copy.getPath()));
        assertFalse(FileUtils.moveFile(src.getPath(), copy.getPath()));
    }

    @Test
    public void configFetchGivesTheBodyOrNullAndPostsWhat1001() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", exchange -> {
            byte[] body = "{\"status\":200,\"message\":\"ok\",\"data\":{\"clearurl\":\"http://x/c.html\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/html", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertTrue(HttpUtils.getHttp(base + "/config").contains("c.html"));
            assertNull(HttpUtils.getHttp(base + "/missing"));

            final List<Message> received = new ArrayList<>();
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    received.add(Message.obtain(msg));
                }
            };
            HttpUtils.getHttp(base + "/config", handler);
            HttpUtils.getHttp(base + "/html", handler);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, received.size());
            assertEquals(1001, received.get(0).what);
            InformationBean bean = (InformationBean) received.get(0).obj;
            assertEquals(200, bean.status);
            assertEquals("http://x/c.html", bean.data.clearurl);
            // A body that is no config reaches the screen as null, which shows its retry view.
            assertEquals(1001, received.get(1).what);
            assertNull(received.get(1).obj);
        } finally {
            server.stop(0);
        }
        // Nothing listens here any more.
        assertNull(HttpUtils.getHttp(base + "/config"));
    }

    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < bytes; i++) out.write(i);
        }
        return file;
    }
}
