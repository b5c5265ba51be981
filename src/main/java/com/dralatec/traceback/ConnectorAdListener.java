package com.dralatec.traceback;

import com.dralatec.traceback.internal.AbstractAdBridge;
import com.dralatec.traceback.internal.SessionToken;

/**
 * Base of a connector's bridge. setupListeners() and register() run inside this constructor,
 * before the subclass's own field initialisers.
 */
public abstract class ConnectorAdListener extends AbstractAdBridge {
    /**
     * The connector goes to AbstractAdBridge. Overrides of setupListeners() and register()
     * therefore see this class's own fields still unset.
     */
    protected ConnectorAdListener(DralatecConnector connector) { super(connector); }

    /**
     * The token is handed straight to addAdapter.
     */
    public void setSessionToken(SessionToken token) { addAdapter(token); }

    /**
     * Drops the three handler registries, so handlers stop reporting after shutdown.
     */
    public void destroy() { clearActivityAdHandlers(); clearWindowViewAdHandlers(); clearViewAdsHandlers(); }
}
