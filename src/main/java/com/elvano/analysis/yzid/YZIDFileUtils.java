package com.elvano.analysis.yzid;

import android.os.Environment;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.yzid.callback.OnYZIDCallback;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            AnalysisLog.e(TAG, "read " + file + ": " + e);
            return "";
        }
    }

    public static void write(String content, File file) {
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AnalysisLog.e(TAG, "write " + file + ": " + e);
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
