/*
 * Base for configuration holders. It keeps a JSON snapshot behind synchronized accessors, an
 * optional ConfigStore, and one TrackingOptions instance created with the object.
 */
package com.dralatec.traceback.internal;

import org.json.JSONObject;

public abstract class BaseConfig {
    private JSONObject json = new JSONObject();
    private ConfigStore configStore;
    private TrackingOptions settings = new TrackingOptions();

    public synchronized void loadFromJson(JSONObject json) {
        // A null argument becomes an empty object, so getJson never returns null.
        this.json = json != null ? json : new JSONObject();
    }

    synchronized JSONObject getJson() {
        return json;
    }

    void applyConfigStore(ConfigStore store) {
        this.configStore = store;
    }

    /**
     * Null until applyConfigStore is called; unlike the JSON accessors, this pair is not
     * synchronized.
     */
    ConfigStore getConfigStore() {
        return configStore;
    }

    TrackingOptions getSettings() {
        return settings;
    }
}
