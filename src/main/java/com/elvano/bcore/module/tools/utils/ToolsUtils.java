/*
 * Normalizes Chinese locale tags so the script subtag is always present.
 */
package com.elvano.bcore.module.tools.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Language tags for the tools module.
 */
public class ToolsUtils {

    /**
     * A Chinese BCP 47 tag with its script always written: "zh-CN" becomes "zh-Hans-CN", "zh-TW"
     * "zh-Hant-TW" (Traditional for TW, HK and MO, Simplified otherwise); a tag that names its
     * script keeps it. Only language, script and region are kept.
     */
    public static String toLanguageTag(String tag) {
        Locale locale = Locale.forLanguageTag(tag);
        String country = locale.getCountry();
        String script = locale.getScript();
        // With no script, TW, HK and MO pick Hant, and any other region, or none, picks Hans. For
        // example, "zh" becomes "zh-Hans".
        if (TextUtils.isEmpty(script)) {
            script = "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? "Hant" : "Hans";
        }
        // Variants and extensions are dropped: "zh-Hant-TW-u-ca-chinese" gives "zh-Hant-TW".
        return locale.getLanguage() + "-" + script + (TextUtils.isEmpty(country) ? "" : "-" + country);
    }
}
