/*
 * Drives the example game end to end in one JVM. main packs its arguments into a system property
 * and runs Play under JUnit; Play's Robolectric runner starts App, which is the host app plus a
 * local SdkServer that the URL setting points at. Play fakes the phone's hardware, builds
 * GameActivity, plays each call by reflecting on SDKUtils' public methods and settles the looper
 * after every step, so that posted and network work can finish. The activity is torn down before
 * the server is stopped, so the last reports can still reach it.
 */
package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvano.android.framework.json.JSONArray;
import com.elvano.bcore.base.BCoreUrls;
import com.utils.core.SDKUtils;

import localserver.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Plays one session of the example game under Robolectric: starts the app and its activity, makes
 * each bridge call given as an argument ("name", "name key=value ...", "name {json}", or "name N"
 * for a call that takes an int), prints what it returned and every callback, then closes the
 * activity. "@grant" and "@deny" answer the last permission request as the player would, through
 * the system's result path; "@click N" clicks button N of the dialog on screen (the agreement's
 * accept is "@click 1").
 */
public class Session {

    public static void main(String[] args) {
        // JUnitCore passes no arguments to a test, so the calls travel in a system property,
        // joined with newlines; play splits them apart again, so an argument that holds a newline
        // becomes several calls.
        System.setProperty("session.calls", String.join("\n", args));
        Result result = new JUnitCore().run(Play.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        // Failure traces are printed first; the exit code is 0 only when the test passed, and 1
        // otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host app with the local server started and the SDK pointed at it, once the config is read. */
    public static class App extends HostApp {
        /**
         * Static so that Play can stop it once the activity is gone; it is set while the app
         * attaches, before any activity exists.
         */
        static SdkServer server;

        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            try {
                // Runs after the host's attach (super above), so MelleRel.attachBaseContext has
                // already run; attachBaseContext cannot throw IOException, so the failure is
                // wrapped in an unchecked one that stops the run.
                server = SdkServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // A one-element list holding the local server's URL, handed to BCoreUrls before the
            // app's onCreate runs.
            JSONArray urls = new JSONArray();
            urls.add(server.url());
            BCoreUrls.getInstance().setConfig(1, urls);
            System.out.println("local server " + server.url());
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, application = App.class, shadows = Play.Phone.class)
    public static class Play {

        @Test
        public void play() throws Exception {
            // The fake hardware goes in before the activity is built, so the bridge's onCreate
            // already sees storage, battery and memory.
            phone(RuntimeEnvironment.getApplication());
            // setup() runs the activity through create, start and resume, as a launch would.
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            settle();
            for (String call : System.getProperty("session.calls").split("\n")) {
                // With no arguments the property is "", which splits to [""], so the loop plays
                // nothing and the session only starts and stops the game.
                if (!call.isBlank()) {
                    play(controller.get(), call.trim());
                    settle();
                }
            }
            // Teardown goes through pause, stop and destroy, so GameActivity's teardown calls
            // reach the bridge; the settle that follows lets their posts reach the server before
            // it is stopped.
            controller.pause().stop().destroy();
            settle();
            App.server.stop();
        }

        /**
         * Gives the device what a phone has: a mounted primary storage volume at a directory that
         * exists, whose StatFs answers the sizes of the disk it lies on; a battery charging on USB
         * (its sticky broadcast); the memory that ActivityManager reports.
         */
        private static void phone(Application app) {
            // The external storage directory becomes a mounted primary volume, and StatFs for that
            // path is registered with the real disk's total, free and usable sizes, counted in
            // ShadowStatFs blocks.
            File storage = Environment.getExternalStorageDirectory();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf((StorageManager) app.getSystemService(Context.STORAGE_SERVICE)).addStorageVolume(
                    new StorageVolumeBuilder("primary", storage, "Internal storage", Process.myUserHandle(),
                            Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
            ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                    (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
            // Sent as a sticky broadcast, so a later registerReceiver for ACTION_BATTERY_CHANGED
            // with a null receiver returns it at once: 76 of 100, charging, on USB.
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // 6L << 30 is 6442450944 bytes (6 GiB) in total; 5L << 29 is 2684354560 bytes (2.5
            // GiB) available.
            memory.totalMem = 6L << 30;
            memory.availMem = 5L << 29;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        }

        /** The phone's process memory: what the JVM that plays the session has in use, as its PSS. */
        @Implements(ActivityManager.class)
        public static class Phone extends ShadowActivityManager {
            @Implementation
            protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
                Debug.MemoryInfo info = new Debug.MemoryInfo();
                // The JVM's used heap in bytes, shifted right by 10 to give KiB; one entry is
                // returned however many pids are asked for.
                info.dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10);
                return new Debug.MemoryInfo[]{info};
            }
        }

        private void play(Activity activity, String call) throws Exception {
            // The limit of 2 keeps everything after the first run of whitespace together, so "name
            // {\"a\": \"b c\"}" keeps its JSON whole.
            String[] parts = call.split("\\s+", 2);
            String name = parts[0];
            if (name.equals("@grant") || name.equals("@deny")) {
                answerPermissions(activity, name.equals("@grant"));
                return;
            }
            if (name.equals("@click")) {
                click(Integer.parseInt(parts[1].trim()));
                return;
            }
            String text = parts.length > 1 ? parts[1].trim() : "";
            // Only methods with zero or one parameter can be chosen, and they are invoked with no
            // receiver, so only static bridge calls can be played.
            Method method = Arrays.stream(SDKUtils.class.getMethods())
                    .filter(m -> m.getName().equals(name) && m.getParameterCount() <= 1)
                    .findFirst().orElse(null);
            if (method == null) {
                System.out.println("> " + call);
                System.out.println("  no bridge call " + name);
                return;
            }
            // A single int parameter takes the text as a number ("name 3" gives 3); anything else
            // gets the map from params, which a method with no parameter ignores but which is
            // still printed.
            Object arg = method.getParameterCount() == 1 && method.getParameterTypes()[0] == int.class
                    ? (Object) Integer.valueOf(text) : params(text);
            System.out.println("> " + name + " " + arg);
            // A void bridge call prints "= null".
            Object result = method.getParameterCount() == 0 ? method.invoke(null) : method.invoke(null, arg);
            System.out.println("  = " + result);
        }

        private static HashMap<String, String> params(String text) throws Exception {
            HashMap<String, String> params = new HashMap<>();
            // JSON text is flattened to string values with getString; otherwise
            // whitespace-separated pairs are split at the first '=', so "role=7 tag=a=b" gives
            // {role=7, tag=a=b}.
            if (text.startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
            } else if (!text.isEmpty()) {
                for (String pair : text.split("\\s+")) {
                    int eq = pair.indexOf('=');
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            return params;
        }

        private static void answerPermissions(Activity activity, boolean grant) {
            // Only the most recent request can be answered, and every permission in it gets the
            // same answer.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null) {
                System.out.println("  no permission request to answer");
                return;
            }
            System.out.println("> " + (grant ? "@grant " : "@deny ") + Arrays.toString(request.requestedPermissions));
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                // Granting also marks the permissions as held by the app, so later permission
                // checks agree with the answer.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            }
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
            // Goes through the Activity's hidden dispatchRequestPermissionsResult with the names
            // and results in the extras the framework reads, so onRequestPermissionsResult, and
            // from it GameActivity and the bridge, see what a real answer would deliver.
            ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                    ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        }

        /** Clicks the button of that index (from 0) on the dialog shown last, as the player would. */
        private static void click(int index) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // With no dialog, or one already dismissed, the list is empty, so any index prints "no
            // button".
            List<Button> buttons = dialog == null || !dialog.isShowing() ? new ArrayList<>()
                    : buttons(dialog.getWindow().getDecorView(), new ArrayList<>());
            if (index >= buttons.size()) {
                System.out.println("  no button " + index + " on screen");
                return;
            }
            System.out.println("> @click " + buttons.get(index).getText());
            buttons.get(index).performClick();
        }

        private static List<Button> buttons(View view, List<Button> found) {
            if (view instanceof Button) {
                found.add((Button) view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    buttons(((ViewGroup) view).getChildAt(i), found);
                }
            }
            return found;
        }

        /** Lets the main looper, delayed module callbacks and HTTP answers run. */
        private static void settle() throws InterruptedException {
            // Ten rounds of 100 ms of main-looper time and 30 ms of real sleep: one simulated
            // second, plus about 300 ms for background threads such as HTTP posts to finish and
            // post back.
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(30);
            }
        }
    }
}
