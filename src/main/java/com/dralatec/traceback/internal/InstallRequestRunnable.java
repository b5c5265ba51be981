package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

import org.json.JSONObject;

final class InstallRequestRunnable extends SafeRunnable {

    private TenjinInstallReporter reporter;
    private Map params;
    private AttributionCallback callback;
    private String token;

    InstallRequestRunnable(TenjinInstallReporter reporter, Map params, AttributionCallback callback, String token) {
        this.reporter = reporter;
        this.params = params;
        this.callback = callback;
        this.token = token;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void safeRun() throws Exception {
        final ServerResponse response = HttpHelper.get(new StringBuilder(decryptText(25,
                (byte) 0, -1429121584, 2090672876, (short) -48).intern()).append(TenjinInstallReporter.buildQuery(params)).toString());

        if (response == null || response.getStatusLine().getStatusCode() < 200) {
            return;
        }
        if (response.getStatusLine().getStatusCode() <= 299) {
            final JSONObject json = new JSONObject(response.getBody());
            reporter.notifyCallback(JsonUtils.jsonToMap(json), callback, token);
        }
    }

    private static int startIndex = 7;
    private static int keyOffset = 1429121688;
    private static byte[] byteTable = new byte[31];
    private static int keyShift = -2090672876;

    // Decodes a string as running sums of table bytes, starting from a base character
    private static String decryptText(final int op,
                                      final byte op1, final int k,
                                      final int actual, final short actual1) {
        final StringBuilder buffer = new StringBuilder();
        int mappedByte = op + startIndex;
        boolean isArryByte = mappedByte == -1;
        if (isArryByte) {
            mappedByte = (byte) (byteTable[keyShift + actual] +
                    startIndex);
        }
        if (mappedByte > 0) {
            int runningIndex = actual + mappedByte - 2;
            int byteLengthParity = isArryByte ? 1 : 0;
            runningIndex += keyShift;
            runningIndex += byteLengthParity;
            char lastVal = (char) (k + keyOffset);
            buffer.append(lastVal);
            for (int i = 1; i < mappedByte; i++) {
                lastVal += (byte) (byteTable[runningIndex] + actual1) ^ op1;
                runningIndex--;
                buffer.append(lastVal);
            }
        }
        final String result = buffer.toString();
        return result;
    }

}
