package com.dralatec.traceback.internal;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class InstallCallbackRunnable extends SafeRunnable {

    private TenjinInstallReporter reporter;
    private Map params;
    private AttributionCallback callback;
    private String token;

    InstallCallbackRunnable(TenjinInstallReporter reporter, AttributionCallback callback, Map params, String token) {
        this.reporter = reporter;
        this.callback = callback;
        this.params = params;
        this.token = token;
    }

    @Override
    public final void safeRun() throws Exception {
        callback.onAttribution(scrambleString("\0\0").intern(), params, token);
    }

    private static char charKeyD = '\u8475';
    private static char charKeyB = '\ua536';
    private static char charKeyC = '\u115d';
    private static char charKeyA = '\u615a';

    // Decodes the string pairwise; the first decoded char holds the length
    private static String scrambleString(String testString) {
        final char[] characters = (testString != null) ? testString.toCharArray() : null;
        final char[] newCharacters = new char[characters.length];
        final char[] workingSet = new char[2];

        for (int i = 0; i < characters.length; i = i + 2) {
            workingSet[0] = characters[i];
            workingSet[1] = characters[i + 1];
            CharScrambler.scramble(workingSet, charKeyB, charKeyD, charKeyC, charKeyA);
            newCharacters[i] = workingSet[0];
            newCharacters[i + 1] = workingSet[1];
        }

        int newLength = newCharacters[0];
        return new String(newCharacters, 1, newLength);
    }

}
