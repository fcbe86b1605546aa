/*
 * Implements every SDKCallbacker method by printing one line to standard output, so a session run
 * shows which callbacks fired and with what. Callbacks that carry a string print it after the
 * callback's name; those without one pass null, which leaves the value off.
 */
package com.example.host;

import com.utils.core.SDKCallbacker;

/** The game's callbacker: prints every callback the bridge hands it. */
public class PrintingCallbacker implements SDKCallbacker {

    /**
     * One shared formatter keeps every line in the same "callback <name> [value]" shape.
     */
    private static void print(String callback, String value) {
        // For example, loginFailCallback("42") prints "callback loginFailCallback 42" and
        // logoutSuccessCallback prints "callback logoutSuccessCallback"; an empty string still
        // adds a trailing space.
        System.out.println("callback " + callback + (value == null ? "" : " " + value));
    }

    /**
     * A null from a callback that carries a value prints the same as a callback that carries none,
     * so the output cannot tell the two apart.
     */
    @Override
    public void loginSuccessCallback(String data) {
        print("loginSuccessCallback", data);
    }

    @Override
    public void loginFailCallback(String code) {
        print("loginFailCallback", code);
    }

    @Override
    public void logoutSuccessCallback() {
        print("logoutSuccessCallback", null);
    }

    @Override
    public void logoutFailCallback() {
        print("logoutFailCallback", null);
    }

    @Override
    public void paySuccessCallback(String result) {
        print("paySuccessCallback", result);
    }

    @Override
    public void payFailCallback(String result) {
        print("payFailCallback", result);
    }

    @Override
    public void bindSuccessCallback() {
        print("bindSuccessCallback", null);
    }

    @Override
    public void bindFailCallback() {
        print("bindFailCallback", null);
    }

    @Override
    public void bindPhoneCallback() {
        print("bindPhoneCallback", null);
    }

    @Override
    public void checkFlrSuccessCallback(String data) {
        print("checkFlrSuccessCallback", data);
    }

    @Override
    public void checkFlrFailCallback() {
        print("checkFlrFailCallback", null);
    }

    @Override
    public void paStatusSuccessCallback() {
        print("paStatusSuccessCallback", null);
    }

    @Override
    public void openCommunitySuccessCallback() {
        print("openCommunitySuccessCallback", null);
    }

    @Override
    public void openCommunityFailCallback() {
        print("openCommunityFailCallback", null);
    }

    @Override
    public void queryServerSuccessCallback(String data) {
        print("queryServerSuccessCallback", data);
    }

    @Override
    public void queryServerFailCallback(String result) {
        print("queryServerFailCallback", result);
    }

    @Override
    public void queryRoleSuccessCallback(String data) {
        print("queryRoleSuccessCallback", data);
    }

    @Override
    public void queryRoleFailCallback(String result) {
        print("queryRoleFailCallback", result);
    }

    @Override
    public void statusSuccessCallback() {
        print("statusSuccessCallback", null);
    }

    @Override
    public void statusSecondCallback(String result) {
        print("statusSecondCallback", result);
    }

    @Override
    public void statusFailCallback(String result) {
        print("statusFailCallback", result);
    }

    @Override
    public void storagePermissionGrantedCallback() {
        print("storagePermissionGrantedCallback", null);
    }

    @Override
    public void storagePermissionDeniedCallback() {
        print("storagePermissionDeniedCallback", null);
    }

    @Override
    public void messageCallback(String msg) {
        print("messageCallback", msg);
    }

    @Override
    public void notifyCallback() {
        print("notifyCallback", null);
    }
}
