package com.dralatec.traceback.internal;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

import java.util.Arrays;

final class ConnectorManager$1 extends SafeRunnable {
    private Runnable runnable;
    final ConnectorManager owner;
    final Context context;

    ConnectorManager$1(ConnectorManager manager, Context context, Runnable runnable) {
        super();
        this.owner = manager;
        this.context = context;
        this.runnable = runnable;
    }


    @Override
    public void safeRun() {
        owner.pendingNames = owner.config.getStringList();
        ConnectorManager.loadConnectors(owner,
                context,
                owner.pendingNames,
                Arrays.asList(ConnectorNames.ALL), runnable);
        owner.config.registerListener(
                new ConnectorManager$1$3(this),
                true
        );
    }
}
