/*
 * Contract of a pluggable connector. initialize may throw UnsupportedEncodingException, setConfig
 * receives a SessionToken, and the getters report the connector's name, versions and supported SDK
 * and agent versions.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.internal.SessionToken;

import java.io.UnsupportedEncodingException;

public interface IConnector {
    void initialize() throws UnsupportedEncodingException;

    void shutdown();

    void setConfig(SessionToken token);

    String getConnectorName();

    String getConnectorDisplayName();

    String getConnectorVersion();

    String getSdkVersion();

    String getMinSdkVersion();

    String getMaxSdkVersion();

    String getMinAgentVersion();
}
