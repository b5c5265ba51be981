/*
 * Settings type with no fields, as built by RemoteSettings.buildSettings.
 */
package com.dralatec.traceback.internal;

public final class ResponseSettings {
}
