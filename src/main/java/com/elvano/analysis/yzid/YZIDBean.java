/*
 * Holds the device fields behind a yzid, hashes them into the id, and converts them to and from
 * JSON. build joins imei, odid, mac_address, android_id, serial_number and a Build-derived string
 * with underscores, and stores MD5Utils.md5Decode32 of the result as yzid. toBean and toJsonString
 * read and write the same six keys, and copy fills empty fields from another bean.
 */
package com.elvano.analysis.yzid;

import org.json.JSONObject;

class YZIDBean {
    private String yzid = "";
    private String imei = "";
    private String odid = "";
    private String mac_address = "";
    private String android_id = "";
    private String serial_number = "";

    /**
     * Only setJson writes this field; toJsonString and toBean neither read nor write it.
     */
    private String yzidJson = "";

    /**
     * 构建yzid
     **/
    public void build() {
        // Example: imei "", odid "0", mac "AABB", android_id "x" and serial "s" give
        // "_0_AABB_x_s_" followed by the getPesudoUniqueID text, which is then hashed. A null
        // field is appended by StringBuilder as the text "null". Changing the order or the
        // separator changes the id for the same device.
        StringBuilder builder = new StringBuilder();
        builder.append(imei);
        builder.append("_");
        builder.append(odid);
        builder.append("_");
        builder.append(mac_address);
        builder.append("_");
        builder.append(android_id);
        builder.append("_");
        builder.append(serial_number);
        builder.append("_");
        builder.append(YZIDUtils.getPesudoUniqueID());
        yzid = MD5Utils.md5Decode32(builder.toString());
    }

    /**
     * Fills only the fields that are empty here and non-empty in bean, so existing values win.
     * yzid is merged like the others and is not rebuilt. Returns this.
     */
    public YZIDBean copy(YZIDBean bean) {
        if (yzid.isEmpty() && !bean.yzid.isEmpty()) {
            this.yzid = bean.yzid;
        }

        if (imei.isEmpty() && !bean.imei.isEmpty()) {
            this.imei = bean.imei;
        }

        if (odid.isEmpty() && !bean.odid.isEmpty()) {
            this.odid = bean.odid;
        }

        if (mac_address.isEmpty() && !bean.mac_address.isEmpty()) {
            this.mac_address = bean.mac_address;
        }

        if (android_id.isEmpty() && !bean.android_id.isEmpty()) {
            this.android_id = bean.android_id;
        }

        if (serial_number.isEmpty() && !bean.serial_number.isEmpty()) {
            this.serial_number = bean.serial_number;
        }

        return this;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getImei() {
        return imei;
    }

    public String getMac_address() {
        return mac_address;
    }

    public String getOdid() {
        return odid;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getYzid() {
        return yzid;
    }

    public void setAndroid_id(String android_id) {
        this.android_id = android_id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setJson(String json){
        this.yzidJson=json;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public void setOdid(String odid) {
        this.odid = odid;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public void setYzid(String yzid) {
        this.yzid = yzid;
    }

    /**
     * Keys absent from the JSON leave their fields unchanged. Invalid JSON makes the JSONObject
     * constructor throw before any setter runs, so the bean comes back unchanged and the error is
     * only printed.
     */
    public YZIDBean toBean(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("yzid")) {
                if(null != jsonObject.optString("yzid")){
                    this.setYzid(jsonObject.optString("yzid"));
                }
            }
            if (jsonObject.has("imei")) {
                if(null != jsonObject.optString("imei")){
                    this.setImei(jsonObject.optString("imei"));
                }
            }
            if (jsonObject.has("odid")) {
                if(null != jsonObject.optString("odid")){
                    this.setOdid(jsonObject.optString("odid"));
                }
            }
            if (jsonObject.has("mac_address")) {
                if(null != jsonObject.optString("mac_address")){
                    this.setMac_address(jsonObject.optString("mac_address"));
                }
            }
            if (jsonObject.has("android_id")) {
                if(null != jsonObject.optString("android_id")){
                    this.setAndroid_id(jsonObject.optString("android_id"));
                }
            }
            if (jsonObject.has("serial_number")) {
                if(null != jsonObject.optString("serial_number")){
                    this.setSerial_number(jsonObject.optString("serial_number"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Writes all six id keys but not yzidJson. Returns an empty string if building fails, and
     * YZIDFactory.saveYZID treats that as nothing to save.
     */
    public String toJsonString() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("yzid", yzid);
            jsonObject.put("imei", imei);
            jsonObject.put("odid", odid);
            jsonObject.put("mac_address", mac_address);
            jsonObject.put("android_id", android_id);
            jsonObject.put("serial_number", serial_number);
            json = jsonObject.toString();
        } catch (Throwable e) {
        }
        return json;
    }

}
