package com.dralatec.traceback.internal;

/** Holder of setting overrides; nothing in the SDK fills it, so loading finishes at once. */
final class ConfigStore {
    /**
     * loader is not read; onLoaded runs synchronously on the caller's thread.
     */
    void loadConfig(RemoteValueLoader loader, Runnable onLoaded) {
        onLoaded.run();
    }
}
