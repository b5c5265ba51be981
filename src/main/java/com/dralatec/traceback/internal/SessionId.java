package com.dralatec.traceback.internal;

final class SessionId extends BaseConfig {
    private final SessionToken sessionInfo = new SessionToken();

    SessionId(ConfigStore store) {
        applyConfigStore(store);
    }

    SessionToken getSessionInfo() {
        return sessionInfo;
    }
}
