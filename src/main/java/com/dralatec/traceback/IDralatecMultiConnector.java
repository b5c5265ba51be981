/*
 * Connector that hosts further DralatecConnector instances added through addConnector.
 */
package com.dralatec.traceback;

public interface IDralatecMultiConnector extends IDralatecConnector {
    void addConnector(DralatecConnector connector);
}
