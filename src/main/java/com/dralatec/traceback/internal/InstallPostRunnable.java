package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;
import java.util.Map;

final class InstallPostRunnable extends SafeRunnable {

    private InstallRetryRunnable retryTask;

    InstallPostRunnable(InstallRetryRunnable retryTask) {
        this.retryTask = retryTask;
    }

    @Override
    public final void safeRun() {
        final Map<String, String> clonedMap = new HashMap<String, String>(retryTask.reporter.<String>findMap(retryTask.sdk, String.class));
        if (TenjinInstallReporter.isValidMap(clonedMap)) {
            LogUtils.LogDebug(decodeBytes(-18,
                    (byte) -41, 1257099253, -53379726, (short) 0).intern(), decodeBytes(-20,
                    (byte) 98, 1257099235, -53379705, (short) 0).intern());
            retryTask.reporter.notifyCallback(clonedMap, retryTask.callback, retryTask.token);
        } else {
            retryTask.reporter.handler.postDelayed(this, 5000);
        }
    }

    private static byte[] byteTable = new byte[40];
    private static int keyA = -1257099170;
    private static int keyB = 40;
    private static int tableOffset = 53379726;

    // Decodes a string as running sums of table bytes, starting from a base character
    private static String decodeBytes(final int op,
                                      final byte base, final int k,
                                      final int start, final short actual) {
        final StringBuilder buffer = new StringBuilder();
        int mappedByte = op + keyB;
        int isArryByte = mappedByte == -1 ? 1 : 0;
        if (isArryByte == 1) {
            mappedByte = (byte) (byteTable[tableOffset + start] + keyB);
        }
        if (mappedByte > 0) {
            int runningIndex = start + mappedByte - 2 + tableOffset;
            int byteLengthParity = isArryByte;
            runningIndex += byteLengthParity;
            char lastVal = (char) (k + keyA);
            buffer.append(lastVal);
            for (int i = 1; i < mappedByte; i++) {
                lastVal += (byte) (byteTable[runningIndex] + actual) ^ base;
                runningIndex--;
                buffer.append(lastVal);
            }
        }
        final String result = buffer.toString();
        return result;
    }

}
