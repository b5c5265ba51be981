// Stand-in for the Yandex AppMetrica SDK (com.yandex.metrica.YandexMetrica). No network and no device id by itself:
// the listener is called only after a test's own call to setDeviceId.
package com.yandex.metrica;

public final class YandexMetrica {
    private static String deviceId;

    public static void requestAppMetricaDeviceID(AppMetricaDeviceIDListener listener) {
        if (deviceId != null) listener.onLoaded(deviceId);
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }
}
