package com.dralatec.traceback.internal;

/** Client settings; the app key's only home. */
public final class TraceSettings {
    /**
     * Stored as given, so a null key stays null.
     */
    private final String apiKey;

    public TraceSettings(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKey() {
        return apiKey;
    }
}
