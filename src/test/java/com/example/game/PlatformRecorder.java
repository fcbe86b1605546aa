package com.example.game;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** A "platform" module for the tests until the real one lands: it records every pay request. */
public class PlatformRecorder extends DemoModule {
    public final List<Map<String, Object>> pays = new CopyOnWriteArrayList<>();

    public void pay(Map<String, Object> params) {
        pays.add(params);
    }

    @Override
    public String getModuleName() {
        return "platform";
    }
}
