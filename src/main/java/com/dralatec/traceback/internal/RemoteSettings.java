/*
 * Config loaded from a ConfigStore; buildSettings ignores force and returns a new, empty
 * ResponseSettings on each call.
 */
package com.dralatec.traceback.internal;

final class RemoteSettings extends BaseConfig {
    RemoteSettings(ConfigStore store) {
        applyConfigStore(store);
    }

    ResponseSettings buildSettings(boolean force) {
        return new ResponseSettings();
    }
}
