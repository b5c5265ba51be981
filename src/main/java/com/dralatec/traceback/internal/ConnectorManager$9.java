package com.dralatec.traceback.internal;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.SafeRunnable;

final class ConnectorManager$9 extends SafeRunnable {
    private IConnector connector;
    private ConnectorManager manager;

    ConnectorManager$9(ConnectorManager manager, IConnector connector) {
        super();
        this.manager = manager;
        this.connector = connector;
    }

    @Override
    public void safeRun() {
        connector.shutdown();
    }
}
