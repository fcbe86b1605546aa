/*
 * Reads and writes the yzid as UTF-8 text in a file under the external storage root.
 * readFileContent and write swallow I/O errors: they log them and either return "" or leave the
 * file unwritten. AccountReader wraps a read in a Runnable so it can run on a background executor
 * and deliver the text through OnYZIDCallback.
 */
package com.elvano.analysis.yzid;

import android.os.Environment;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.yzid.callback.OnYZIDCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The yzid's copy on shared storage, which outlives a reinstall of the game.
 */
public class YZIDFileUtils {
    private static final String TAG = "YZIDFileUtils";

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The file's text, "" when it is missing or unreadable. */
    public static String readFileContent(File file) {
        // isFile is false both for a missing path and for a directory, so either case gives ""
        // without opening anything.
        if (!file.isFile()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) {
                out.write(b, 0, n);
            }
            // The bytes are collected first and decoded once, so a character split across two
            // 1024-byte reads still decodes intact. trim drops surrounding whitespace such as a
            // trailing newline.
            return new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            AnalysisLog.e(TAG, "read " + file + ": " + e);
            return "";
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    public static void write(String content, File file) {
        FileOutputStream out = null;
        try {
            // Opening the stream replaces any existing content. A missing parent directory or no
            // storage access makes this throw; the error is only logged, so callers cannot tell
            // that the write failed.
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AnalysisLog.e(TAG, "write " + file + ": " + e);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /** Reads the file at path and hands its text to the callback. */
    public static class AccountReader implements Runnable {
        private final OnYZIDCallback callback;
        private final String path;

        public AccountReader(OnYZIDCallback callback, String path) {
            this.callback = callback;
            this.path = path;
        }

        @Override
        public void run() {
            callback.callback(readFileContent(new File(path)));
        }
    }
}
