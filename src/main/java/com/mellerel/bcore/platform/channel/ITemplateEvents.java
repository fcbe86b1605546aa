/*
 * Declares the hooks shared by old-style login and pay plug-ins. Most carry the session's
 * GameData, while onRestartGame, onDestroy and the intent, bundle and configuration hooks take
 * only their Android values.
 */
package com.mellerel.bcore.platform.channel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.mellerel.framework.data.GameData;

/**
 * What the old login and pay interfaces both receive; most calls carry the game's values as
 * GameData.
 */
public interface ITemplateEvents extends IPlatformPlugin {
    void onEnterGame(GameData data);

    void onCreatRole(GameData data);

    void onLevelUp(GameData data);

    void onOpenMainPage(GameData data);

    void callOtherFunction(String name, String params);

    /** Another module's result, as "module.function". */
    void onModuleCallback(String function, String result);

    void onStartGame(GameData data);

    void onRestartGame();

    void onResumeGame(GameData data);

    void onPauseGame(GameData data);

    void onStopGame(GameData data);

    void onDestroy();

    void onNewIntent(Intent intent);

    /**
     * Here data is the result Intent, so the session's values come in as gameData instead.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, GameData gameData);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);
}
