/*
 * Gives file tasks one ordered thread, so reads and writes never overlap.
 */
package com.elvano.analysis.yzid.executor;

/**
 * The thread that reads and writes the yzid file.
 */
public class YZIDWriteExecutor extends ThreadExecutor {

    public YZIDWriteExecutor() {
        super("yzid-file");
    }
}
