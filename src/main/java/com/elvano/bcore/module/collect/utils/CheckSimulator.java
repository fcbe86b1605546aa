/*
 * Emulator detection: getSimulatorInfo runs a fixed set of checks and collects the evidence each
 * one finds as a string, and isSimulator reduces that list to a yes or no. The checks run in order
 * and none stops the others, so one device may report several signs.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks for signs of an emulator on the device: emulator hardware, build and product names, the
 * emulator's pipe and property files, and the operator name emulators answer.
 */
public class CheckSimulator {
    private static final String[] HARDWARE = {"goldfish", "ranchu", "vbox86"};
    private static final String[] FILES = {"/dev/qemu_pipe", "/dev/goldfish_pipe", "/dev/socket/qemud",
            "/system/bin/qemu-props", "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace"};

    public static boolean isSimulator(Context context) {
        return !getSimulatorInfo(context).isEmpty();
    }

    /** The signs found, the most telling first (the hardware name); empty on a real device. */
    public static List<String> getSimulatorInfo(Context context) {
        List<String> infos = new ArrayList<>();
        // String.valueOf turns a null field into "null" instead of throwing; Locale.ROOT keeps
        // lowercasing independent of the device language.
        String hardware = String.valueOf(Build.HARDWARE).toLowerCase(Locale.ROOT);
        for (String name : HARDWARE) {
            // Substring match, so "goldfish_x86" hits "goldfish"; break keeps it to one entry.
            if (hardware.contains(name)) {
                infos.add(Build.HARDWARE);
                break;
            }
        }
        if (String.valueOf(Build.FINGERPRINT).startsWith("generic") || String.valueOf(Build.FINGERPRINT).startsWith("unknown")) {
            infos.add(Build.FINGERPRINT);
        }
        if (String.valueOf(Build.PRODUCT).startsWith("sdk") || String.valueOf(Build.PRODUCT).contains("_sdk")) {
            infos.add(Build.PRODUCT);
        }
        for (String path : FILES) {
            if (new File(path).exists()) {
                infos.add(path);
            }
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Matched ignoring case; any exception from the telephony service is printed and this
            // check skipped.
            if (tm != null && "android".equalsIgnoreCase(tm.getNetworkOperatorName())) {
                infos.add(tm.getNetworkOperatorName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }
}
