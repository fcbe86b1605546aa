/*
 * Stand-in for com.mystique.basic.model.MystiquePackage (not served): the game package's name and
 * version, as BasicSDK reads them from the package manager.
 */
package com.mystique.basic.model;

/** The installed game package's name, version name and version code. */
public class MystiquePackage {
    private final String packageName;
    private final String versionText;
    private final long versionCode;

    public MystiquePackage(String packageName, String versionText, long versionCode) {
        this.packageName = packageName;
        this.versionText = versionText;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionText() {
        return versionText;
    }

    public long getVersionCode() {
        return versionCode;
    }
}
