package com.dralatec.traceback.internal;

import org.json.JSONObject;

public abstract class BaseConfig {
    private JSONObject json = new JSONObject();
    private ConfigStore configStore;
    private Settings2 settings = new Settings2();

    public synchronized void loadFromJson(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    synchronized JSONObject getJson() {
        return json;
    }

    void applyConfigStore(ConfigStore store) {
        this.configStore = store;
    }

    ConfigStore getConfigStore() {
        return configStore;
    }

    Settings2 getSettings() {
        return settings;
    }
}
