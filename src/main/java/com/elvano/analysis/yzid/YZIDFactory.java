/*
 * Makes sure a device id exists in preferences, restoring it from the stored file when there is
 * one and building it from device fields otherwise. initYZID is the entry point. buildYZID fills a
 * YZIDBean, hashes it, and stores the hash and its JSON, and saveYZID writes that JSON to both the
 * preference and the file. The file name is the MD5Utils hash of FILE_NAME, inside the folder
 * given by getUUZUPath.
 */
package com.elvano.analysis.yzid;

import android.content.Context;
import android.os.Build;

import com.elvano.analysis.AnalysisLog;
import com.elvano.analysis.yzid.callback.OnYZIDCallback;
import com.elvano.analysis.yzid.executor.ThreadExecutor;
import com.elvano.analysis.yzid.executor.YZIDWriteExecutor;

import java.io.File;

/**
 * The id is kept in preferences ("elvano_id" for the hash, "yzid" for the full JSON) and in a file
 * under the sdcard "elvano" folder.
 */
public class YZIDFactory {

    /**
     * Created lazily by getInstance, with no locking.
     */
    public static YZIDFactory instance;
    private static final String FILE_NAME = "elvano_yzid";
    private static final String PATH_YZ = "elvano";

    public static YZIDFactory getInstance() {
        if (instance == null) {
            instance = new YZIDFactory();
        }
        return instance;
    }

    private String getUUZUPath() {
        return YZIDFileUtils.getSdcardPath() + File.separator + PATH_YZ;
    }

    /**
     * Used only by getYZIDFromSdcard, which hands it a YZIDFileUtils.AccountReader for the id file
     * path.
     */
    private ThreadExecutor accountWriteExecutor = new YZIDWriteExecutor();

    private void buildYZID(Context context,boolean foreign) {
        YZIDBean yzid = new YZIDBean();
        // getPhoneImei returns an empty string, so the imei part of the hash is empty whether or
        // not foreign is set.
        if (!foreign) {
            yzid.setImei(YZIDUtils.getPhoneImei(context));
        }
        yzid.setAndroid_id(YZIDUtils.getANDROID_ID(context));
        yzid.setMac_address(YZIDUtils.getMacFromHardware(context));
        yzid.setSerial_number(Build.SERIAL);
        // odid is fixed to "0", so it adds nothing device-specific to the hash.
        yzid.setOdid("0");
        yzid.build();

        // The hash is saved before the file write. If the file write throws, elvano_id is still
        // set, so initYZID will not build again.
        YZIDSharedPreferences.saveString(context, "elvano_id", yzid.getYzid());

        saveYZID(context, yzid.toJsonString());

        AnalysisLog.e("elvano_id","elvano_id开始生成，判断用户是否授权！");

    }

    /**
     * Lookup order is the "elvano_id" preference, then the file, then a new build. Synchronized so
     * concurrent callers do not build twice. Errors are dropped, which leaves "elvano_id" empty, so
     * a later call tries again.
     */
    public synchronized void initYZID(Context context, boolean foreign) {

        String elvanoID = YZIDSharedPreferences.getString(context, "elvano_id", "");
        if (!elvanoID.isEmpty()) {
            return;
        }
        try {
            String json = YZIDFileUtils.readFileContent(buildFile(FILE_NAME, getUUZUPath()));
            if (!json.isEmpty()) {
                YZIDSharedPreferences.saveString(context, "yzid", json);
                // Restores both preferences from the file, so a device that lost its preferences
                // but kept the file gets the old id back. If the JSON has no yzid key, elvano_id
                // is saved empty and the next call repeats this.
                YZIDSharedPreferences.saveString(context, "elvano_id", new YZIDBean().toBean(json).getYzid());
            } else {
                buildYZID(context,foreign);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Wraps callback in an inner callback that only forwards the JSON. The reader gets the file
     * path as a String, not a File.
     */
    private void getYZIDFromSdcard(Context context, final OnYZIDCallback callback) {
        accountWriteExecutor.execute(new YZIDFileUtils.AccountReader(new OnYZIDCallback() {
            @Override
            public void callback(String json) {
                callback.callback(json);
            }
        }, buildFilePath(FILE_NAME, getUUZUPath())));
    }

    private void saveYZID(Context context, String json) {
        if (json == null || json.isEmpty()) {
            return;
        }
        YZIDSharedPreferences.saveString(context, "yzid", json);
        saveYZIDToFile(context, json);
    }

    private void saveYZIDToFile(Context context, String json) {

        // A plain file sitting at the folder path is deleted and replaced by a folder. mkdir
        // creates only the last level, so the sdcard path must already exist.
        File file = new File(getUUZUPath());
        if (!file.exists()) {
            file.mkdir();
        } else if (!file.isDirectory()) {
            file.delete();
            file.mkdir();
        }
        YZIDFileUtils.write(json, buildFile(FILE_NAME, getUUZUPath()));

    }

    private File buildFile(String key, String path) {
        return new File(buildFilePath(key, path));
    }

    /**
     * The key is hashed, so the file on disk is named MD5Utils.md5Decode32("elvano_yzid") rather
     * than the plain key.
     */
    private String buildFilePath(String key, String path) {
        return path + File.separator + MD5Utils.md5Decode32(key);
    }

}
