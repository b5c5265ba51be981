package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.tenjin.android.TenjinSDK;

final class InstallRetryRunnable extends SafeRunnable {

    final TenjinSDK sdk;
    final AttributionCallback callback;
    final TenjinInstallReporter reporter;
    final String token;
    private int retries = 2;

    InstallRetryRunnable(TenjinInstallReporter reporter, TenjinSDK sdk, AttributionCallback callback, String token) {
        this.reporter = reporter;
        this.sdk = sdk;
        this.callback = callback;
        this.token = token;
    }

    @Override
    public final void safeRun() throws Exception {
        if (reporter.hasCachedInstall(sdk) || reporter.hasCallbackField(sdk)) {
            LogUtils.LogDebug(decodeText(false,
                    "",
                    new int[4]).intern(), decodeText(false, "", new int[4]).intern());
            new InstallPostRunnable(this).run();
        } else if (retries > 0) {
            LogUtils.LogDebug(decodeText(false,
                    "",
                    new int[4]).intern(), decodeText(false,
                    "",
                    new int[4]).intern());
            retries--;
            reporter.handler.postDelayed(this, 15000);
        } else {
            LogUtils.LogDebug(decodeText(false,
                    "",
                    new int[4]).intern(), decodeText(true,
                    "",
                    new int[4]).intern());
            reporter.scanMapMethods(sdk, callback, token);
        }
    }

    private static char[] cipherChars = {};

    // Decodes a string from the character table: key-driven unpacking, rotation, optional reversal and shift
    private static String decodeText(final boolean rev_a,
                                     final String k, final int[] actual) {
        try {
            final byte[] keyBytes = k != null ? new byte[k.length()] : null;
            final int charsOffset = actual[0];
            final int keyCharsLength = actual[1];
            final int shiftValue = actual[2];
            final int rotateKeyFactor = actual[3];
            final char[] partialArray = new char[keyCharsLength];
            System.arraycopy(cipherChars, charsOffset, partialArray, 0,
                    keyCharsLength);
            char[] transformedArrayCopy;
            if (keyBytes != null) {
                transformedArrayCopy = new char[keyCharsLength];
                char prevChar = 0;
                for (int i = 0; i < keyCharsLength; i++) {
                    int currChar = (keyBytes[i] == 1) ?
                            (partialArray[i] << 1) + 1 - prevChar :
                            (partialArray[i] << 1) - prevChar;
                    transformedArrayCopy[i] = (char) currChar;
                    prevChar = transformedArrayCopy[i];
                }
            }
            else {
                transformedArrayCopy = partialArray;
            }
            if (rotateKeyFactor > 0) {
                char[] dynamicKey = new char[keyCharsLength];
                System.arraycopy(transformedArrayCopy, 0, dynamicKey, 0, keyCharsLength);
                int partialKeyLength = keyCharsLength - rotateKeyFactor;
                System.arraycopy(dynamicKey, 0, transformedArrayCopy, partialKeyLength,
                        rotateKeyFactor);
                System.arraycopy(dynamicKey, rotateKeyFactor, transformedArrayCopy, 0,
                        partialKeyLength);
            }
            char[] transformedArrayAfterKey = transformedArrayCopy;
            if (rev_a) {
                char[] dynamicKey = new char[keyCharsLength];
                for (int j = 0; j < keyCharsLength; j++) {
                    dynamicKey[j] = transformedArrayAfterKey[keyCharsLength - j - 1];
                }
                transformedArrayAfterKey = dynamicKey;
            }
            if (shiftValue > 0) {
                for (int i = 0; i < keyCharsLength; i++) {
                    transformedArrayAfterKey[i] -= actual[2];
                }
            }
            return new String(transformedArrayAfterKey);
        } catch (Throwable thrown) {
            throw InstallRetryRunnable.<RuntimeException>rethrow(thrown);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
