/*
 * Config loaded from a ConfigStore that owns one SessionToken, made together with the object;
 * getSessionToken returns that same instance on every call.
 */
package com.dralatec.traceback.internal;

final class SessionId extends BaseConfig {
    private final SessionToken sessionToken = new SessionToken();

    SessionId(ConfigStore store) {
        applyConfigStore(store);
    }

    SessionToken getSessionToken() {
        return sessionToken;
    }
}
