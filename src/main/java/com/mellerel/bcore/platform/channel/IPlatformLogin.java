/*
 * Declares what the platform calls on a new-style sign-in plug-in. No call takes arguments or
 * GameData, and the lifecycle and role hooks come from IPlatformEvents.
 */
package com.mellerel.bcore.platform.channel;

/**
 * The channel's sign-in service (new interface, mLoginTmp). Results go back through
 * PlatformCallback: a signed-in user through loginSuccess, the others through their *Result.
 */
public interface IPlatformLogin extends IPlatformEvents {
    void login();

    void logout();

    /** 113 and 114: the platform asks the user before logging out; any other: at once. */
    int getLogoutType();

    boolean hasLogout();

    void exit();

    void onExitGame();

    boolean hasUserCenter();

    void openUserCenter();

    boolean hasCustomerService();

    void openCustomerService();

    boolean hasForum();

    void openForum();

    void openLoginPage();

    void openFloatWindow();

    void closeFloatWindow();

    void upGradeGuest();
}
