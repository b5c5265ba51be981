/*
 * One no-argument callback, onConnected, for code waiting on connectivity.
 */
package com.dralatec.traceback.internal;

interface ConnectivityListener {
    void onConnected();
}
