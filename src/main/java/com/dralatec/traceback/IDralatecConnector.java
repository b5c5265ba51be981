/*
 * Connector with access to its context and agent. It registers ConnectorAdListener bridges, loads
 * web-view and utility JS from asset files, and reports a full SDK version.
 */
package com.dralatec.traceback;

import android.content.Context;

public interface IDralatecConnector extends IConnector {
    Context getContext();
    IAgent getAgent();
    void addAdListener(ConnectorAdListener adListener);
    void loadWebViewJs(String assetsFileName, String blocksFileName, String connectorName);
    void loadUtilsJs(String fileName, String blocksFileName, String connectorName);
    String getFullSdkVersion();
}
