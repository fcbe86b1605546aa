/*
 * Declares what the platform calls on an old-style sign-in plug-in. Unlike IPlatformLogin, most
 * calls carry the session's GameData, and the lifecycle and role hooks come from ITemplateEvents
 * rather than IPlatformEvents.
 */
package com.mellerel.bcore.platform.channel;

import com.mellerel.framework.data.GameData;

/**
 * The channel's sign-in service (old interface, mLoginTemp). It answers through
 * PlatformCallback, as IPlatformLogin does.
 */
public interface ILoginTemplate extends ITemplateEvents {
    void loginMode2(GameData data);

    void logout(GameData data);

    /** 113 and 114: the platform asks the user before logging out; any other: at once. */
    int getLogoutType();

    boolean hasLogout();

    void exit(GameData data);

    void onExitGame(GameData data);

    boolean hasUserCenter();

    void enterPlatformCenter(GameData data);

    boolean hasCustomerService();

    void enterCustomerService(GameData data);

    boolean hasForum();

    void openForum(GameData data);

    void onEnterLoginView();

    /**
     * Unlike the new interface, here the platform gives the float window's position as x and y.
     */
    void openFloatWindow(int x, int y, GameData data);

    void closeFloatWindow();

    void upGradeGuest();
}
