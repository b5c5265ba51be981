package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

final class ConnectorManager$1$3$2 extends SafeRunnable {
    private ConnectorManager$1$3 outer;

    ConnectorManager$1$3$2(ConnectorManager$1$3 outer) {
        super();
        this.outer = outer;
    }

    @Override
    public void safeRun() {
    }
}
