// Stand-in for Keeva's configuration (com.dralatec.keeva, the SDK maker's key-value store): its debug-log switch.
package com.dralatec.keeva;

public class KeevaConfig {
    public static boolean logDebug;
}
