/*
 * Handles the server's answer to the settings request sent by AppSettings.fetchRemoteSettings. A
 * 2xx body is logged, stored with a timestamp, loaded into the owner, and then listeners are
 * notified and the next fetch is set for the refresh interval. Even when handling the body throws,
 * the error is logged and notification and rescheduling still happen. Any other status goes to
 * onFailure, which returns before notification and retries after the retry delay unless the status
 * is 403, so fetches repeat in a loop on the main handler.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class SettingsFetchCallback implements ResponseCallback {
    private static long decryptKey = 3648699843370707295L;

    final AppSettings owner;

    SettingsFetchCallback(AppSettings owner) {
        this.owner = owner;
    }

    
    @Override
    public final void onResponse(ServerResponse message) {
        int statusCode = 0;
        String statusMessage = null;
        
        try {
            statusCode = message.getStatusLine().getStatusCode();
            statusMessage = message.getStatusLine().getStatusMessage();
            // Returns here, so failed responses never reach notifyListeners or the refresh
            // scheduling below.
            if (statusCode < 200 || statusCode > 299) {
                onFailure(message, statusMessage);
                return;
            }
            
            JSONObject payloadJson = message.toJsonObject();
            LogUtils.LogDebug(decryptString("\0\0\0\0").intern(), decryptString("\0\0\0\0").intern(), payloadJson);
            
            owner.preferenceStore.putTimestamped(decryptString("\0\0\0\0").intern(), payloadJson.toString());
            
            
            owner.loadFromJson(payloadJson);
            
        } catch (Exception payloadError) { // Catch all error types.
            LogDispatcher.logThrowable(decryptString("\0\0\0\0").intern(), decryptString("\0\0\0\0").intern(), payloadError, false);
        }
        
        owner.notifyListeners();
        
        scheduleFetch(owner.getRefreshIntervalMillis());
    }

    
    @Override
    public final void onFailure(ServerResponse message, String statusMessage) {
        // A null message gives -1, which is not 403, so it is retried.
        int statusCode = message == null ? -1 : message.getStatusLine().getStatusCode();
        String reason = decryptString("\0\0\0\0").intern() + statusCode;
        LogUtils.LogError(decryptString("\0\0\0\0").intern(), reason);
        

        boolean forbidden = (statusCode == 403);
        if (!forbidden) {
            scheduleFetch(owner.getRetryDelayMillis());
        }
    }


    private void scheduleFetch(int delay) {
        // Locks the owner, as AppSettings' synchronized methods do, while reading its handler.
        synchronized (owner) {
            if (owner.mainHandler != null) {
                owner.mainHandler.postDelayed(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        owner.fetchRemoteSettings();
                    }
                }, delay);
            }
        }
    }

    private static String decryptString(String inputString) {
        char[] encodedChars = inputString == null ? null : inputString.toCharArray();
        char[] keystream = ArrayTransform.transform(decryptKey, encodedChars);
        // The first four chars act as a seed: each later char is XORed with seed char i % 4 and
        // with (i - 4) times the key, and only chars from index 4 on are returned.
        for (int i = 4; i < keystream.length; i++) {
            keystream[i] = (char) (keystream[i] ^ keystream[i % 4] ^ (i - 4) * decryptKey);
        }
        return new String(keystream, 4, keystream.length - 4);
    }
}
