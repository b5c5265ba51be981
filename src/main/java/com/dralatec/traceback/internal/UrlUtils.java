/*
 * Static helpers for a tracking component. They pull parameters, path segments, hosts, ids and
 * tokens out of URLs, compare dotted version strings, and filter a fixed set of event keys in JSON
 * payloads. They also sign content with an HMAC, decrypt AES payloads, and show a simple alert on
 * the main thread. URL handling runs through two private steps: normalizeUrl repeatedly
 * percent-decodes before regex matching in extractId and extractToken, and decodeNested unwraps a
 * URL carried inside a query value before getHost parses it. Every literal comes from
 * decodeString, which reads the shared stringTable, so that table must be filled by the static
 * initializer before any other member runs.
 */
package com.dralatec.traceback.internal;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dralatec.keeva.Base64;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
    /**
     * Prepended to ServerUrls.getLabel() in computeHmac, so the label slices there are taken from
     * the combined string.
     */
    private static final String labelPrefix = new String(new char[]{});

    /**
     * From Honeycomb on, plain execute() runs tasks one at a time on a serial executor, so the
     * thread pool executor is chosen there to let several tasks run in parallel; older releases
     * only have execute().
     */
    @TargetApi(3)
    public static void executeTask(AsyncTask<Object,Object,Object> task, Object... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }

    public static String getUrlParameter(String url, String paramName) {
        try {
            // A substring is rewritten before parsing so the sanitizer sees the parameters in the
            // form it expects. Any failure, including a null url, falls through to the null
            // return, just as a missing parameter does.
            url = url.replace(decodeString(5, '\u3733', 0).intern(), decodeString(1, '\0', 5).intern());
            UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(url);
            return sanitizer.hasParameter(paramName)
                    ? sanitizer.getValue(paramName)
                    : null;
        }
        catch (Exception ignore) {}

        return null;
    }

    public static List<String> splitSegments(String url, String separator) {
        List<String> segs = new ArrayList<>();
        try {
            // separator is used as a regex by split but as literal text when it is prepended
            // below. Piece 0 is whatever comes before the first separator and is skipped. Each
            // later piece gets the separator back and is cut at the first match of a second
            // delimiter, so "a<sep>b<d>c<sep>e" gives ["<sep>b", "<sep>e"].
            String[] segments = url.split(separator);
            for (int i = 1; i < segments.length; i++)
                segs.add(separator + segments[i].split(decodeString(5, '\u4fff', 6).intern())[0]);
        }
        catch (Exception e) {
            // On an exception, the segments collected so far are still returned after logging.
            LogDispatcher.logThrowable(decodeString(21, '\0', 11).intern(), decodeString(14, '\0', 32).intern()
                    + separator + decodeString(15, '\u9af1', 46).intern(), e, false);
        }

        return segs;
    }

    /**
     * Looks after the first marker at the query pairs. The first pair whose URL-decoded value
     * starts with either of two prefixes is unwrapped recursively, so a URL nested twice is
     * unwrapped twice. If no pair qualifies, or decoding fails, the input comes back unchanged.
     */
    private static String decodeNested(String url) {
        String inner = url;
        if (inner.contains(decodeString(1, '\0', 61).intern())) {
            try {
                int sepIndex = inner.indexOf(decodeString(1, '\0', 61).intern());
                String[] segments = inner.substring(sepIndex + 1).split(decodeString(1, '\0', 5).intern());
                for (int i = 0; i < segments.length; i++) {
                    String[] innerSegments = segments[i].split(decodeString(1, '\0', 62).intern());
                    // Pairs without a value part are skipped rather than treated as errors.
                    if (innerSegments.length > 1) {
                        String value = URLDecoder.decode(innerSegments[1], decodeString(5, '\uc85a', 63).intern());
                        if (value.startsWith(decodeString(7, '\0', 68).intern())) {
                            return decodeNested(value);
                        }
                        if (value.startsWith(decodeString(8, '\0', 75).intern())) {
                            return decodeNested(value);
                        }
                    }
                }
            }
            catch (Exception e) {
                LogDispatcher.logThrowable(decodeString(21, '\0', 11).intern(), decodeString(29, '\u48e4', 83).intern()
                        + inner, e, false);
            }
        }

        return inner;
    }

    // -1 if from is lower than to, 0 if equal, 1 if from is higher
    public static int compareVersions(String from, String to) {
        // Both strings are stripped by the same pattern and split on the same delimiter before
        // comparing, so only the remaining numeric segments count.
        from = from.replaceAll(decodeString(7, '\ubfdf', 112).intern(), "");
        to = to.replaceAll(decodeString(7, '\ubfdf', 112).intern(), "");

        String[] fromSeg = from.split(decodeString(2, '\u5f57', 119).intern());
        String[] toSeg = to.split(decodeString(2, '\u5f57', 119).intern());

        // index stops at the first segment that differs, or at the end of the shorter list.
        int index = 0;
        while (index < fromSeg.length && index < toSeg.length && fromSeg[index].equals(toSeg[index]))
            index++;

        // A differing segment decides the result numerically, so with segments [1,10] and [1,9],
        // 10 vs 9 gives 1. A segment that is not an integer throws NumberFormatException to the
        // caller.
        if (index < fromSeg.length && index < toSeg.length) {
            int cmp = Integer.valueOf(fromSeg[index]).compareTo(Integer.valueOf(toSeg[index]));
            return Integer.signum(cmp);
        }

        // If all shared segments match, the longer list wins: [1,2,3] vs [1,2] gives signum(3-2) =
        // 1, and [1,0] vs [1] also gives 1.
        return Integer.signum(fromSeg.length - toSeg.length);
    }

    public static long getElapsedRealtime() {
        // Milliseconds since boot, including deep sleep; it does not jump when the wall clock is
        // changed, so it suits measuring durations.
        return SystemClock.elapsedRealtime();
    }

    public static long getCurrentTimeMillis() {
        // Wall-clock time, which can move when the device clock is adjusted.
        return Calendar.getInstance().getTimeInMillis();
    }

    public static void removeKeys(JSONObject jsonObject) {
        // getKeyNames builds a new list on every call, so adding the two extra keys here never
        // leaks into hasAnyValue.
        List<String> keys = getKeyNames();
        keys.add(EventKeys.FIRST_EXTRA_KEY);
        keys.add(EventKeys.SECOND_EXTRA_KEY);

        for (String key : keys) {
            jsonObject.remove(key);
        }
    }

    public static JSONObject copyKnownKeys(JSONObject jsonObject) {
        List<String> keys = getKeyNames();
        keys.add(EventKeys.FIRST_EXTRA_KEY);
        keys.add(EventKeys.SECOND_EXTRA_KEY);

        JSONObject copiedJsonObject = new JSONObject();
        for (String key : keys) {
            try {
                // opt yields null for a missing key, and org.json's put with a null value removes
                // the mapping, so absent keys stay absent in the copy instead of appearing as
                // null.
                copiedJsonObject.put(key, jsonObject.opt(key));
            }
            catch (JSONException ex) {}
        }

        return copiedJsonObject;
    }

    public static boolean hasAnyValue(JSONObject jsonObject) {
        // Only the seven id keys are checked, not the two extra keys. optString returns an empty
        // string for a missing key, so a missing key counts as no value.
        List<String> keys = getKeyNames();

        for (String key : keys) {
            if (!TextUtils.isEmpty(jsonObject.optString(key)))
                return true;
        }

        return false;
    }

    /**
     * The same seven id keys are used by removeKeys, copyKnownKeys and hasAnyValue; adding one
     * here changes all three.
     */
    private static List<String> getKeyNames() {
        List<String> keys = new ArrayList<>();
        keys.add(EventKeys.FIRST_ID_KEY);
        keys.add(EventKeys.SECOND_ID_KEY);
        keys.add(EventKeys.THIRD_ID_KEY);
        keys.add(EventKeys.FOURTH_ID_KEY);
        keys.add(EventKeys.FIFTH_ID_KEY);
        keys.add(EventKeys.SIXTH_ID_KEY);
        keys.add(EventKeys.SEVENTH_ID_KEY);

        return keys;
    }

    public static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        return context.getSharedPreferences(decodeString(16, '\0', 121).intern(), Context.MODE_PRIVATE);
    }

    /**
     * Builds the HMAC key by joining fixed slices of signature and of the label-prefixed trace
     * label, with a separator between the two groups. It then signs content after two characters
     * are stripped from it and returns the MAC as Base64. On any failure it logs and returns null.
     */
    public static String computeHmac(String content) {
        int[] keys = {};

        char[] sgnChars = {};
        String sgn = new String(sgnChars);

        // signing key assembled from parts of the signature and the traceback label
        String traceback = ServerUrls.getLabel();
        String sgnPrefix = new String(new char[]{});
        String signature = sgnPrefix + sgn;
        String traceLabel = labelPrefix + traceback;

        String data = "";
        // Slice offsets and lengths are read from keys, often by using one entry as the index of
        // another, so changing any entry moves several slices at once.
        data += signature.substring(keys[keys[3]], keys[keys[3]] + keys[2]);
        data += signature.substring(keys[keys[14]], keys[keys[14]] + keys[keys[16]]);
        data += signature.substring(keys[5] + keys[keys[17]], keys[5] + keys[keys[17]] + 4);
        data += signature.substring(keys[keys[13]], keys[keys[13]] + keys[2]);
        data += signature.substring(keys[keys[4]], keys[keys[4]] + keys[10]);
        data += decodeString(1, '\u6034', 157).intern();
        data += traceLabel.substring(keys[7] - (keys[5] + keys[keys[17]]), keys[7] - (keys[5] + keys[keys[17]]) + keys[2] - keys[1]);
        data += traceLabel.substring(keys[keys[7] - 2], keys[keys[7] - 2] + keys[6] - keys[5]);
        data += traceLabel.substring(keys[keys[7] - 2] << 1, (keys[keys[7] - 2] << 1) + keys[16] - keys[13]);
        data += traceLabel.substring(keys[12] - (keys[7] - 2), keys[12] - (keys[7] - 2) + 1);
        data += traceLabel.substring(keys[12] - (keys[7] - keys[6] / 2) - 2, keys[12] - (keys[7] - keys[6] / 2) - 2 + keys[2]);

        try {
            Mac mac = Mac.getInstance(new String(new char[]{}));
            // The key bytes and the content bytes use the same charset, so the signature depends
            // only on the text and not on the platform default.
            SecretKeySpec signingKey = new SecretKeySpec(data.getBytes(decodeString(5, '\uc85a', 63).intern()), mac.getAlgorithm());
            mac.init(signingKey);
            return Base64.encode(mac.doFinal(content.replaceAll(decodeString(1, '\u0796', 158).intern(), "")
                    .replaceAll(decodeString(1, '\0', 159).intern(), "")
                    .getBytes(decodeString(5, '\uc85a', 63).intern())));
        } catch (Exception e) {
            LogUtils.LogError(decodeString(21, '\0', 11).intern(), decodeString(7, '\0', 160).intern()
                    + e.getLocalizedMessage());
            return null;
        }
    }

    public static String decryptAes(String input, String secret, String ivStr, String saltStr) {
        // input.getBytes() uses the platform default charset, which is enough for Base64 text.
        byte[] decoded = android.util.Base64.decode(input.getBytes(), android.util.Base64.DEFAULT);
        // The first 16 decoded bytes are dropped and only the rest is deciphered. Input that
        // decodes to fewer than 16 bytes makes copyOfRange throw before the try block, so that
        // exception reaches the caller.
        byte[] encrypted = Arrays.copyOfRange(decoded, 16, decoded.length);
        CipherInputStream cipherInputStream = null;
        StringBuilder sb = new StringBuilder();

        try {
            byte[] iv = hexToBytes(ivStr);
            byte[] salt = hexToBytes(saltStr);

            Cipher cipher = Cipher.getInstance(decodeString(20, '\u969b', 167).intern());
            int ITERATION_COUNT = 1, KEY_LENGTH = 256;
            // The AES key is derived from secret and the hex salt at 256 bits; all four parameters
            // must match the encrypting side or the result is unreadable.
            PBEKeySpec keySpec = new PBEKeySpec(secret.toCharArray(), salt, ITERATION_COUNT, KEY_LENGTH);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(decodeString(34, '\ue646', 187).intern(), decodeString(2, '\0', 221).intern());
            SecretKey key = keyFactory.generateSecret(keySpec);
            // Only the first block-size bytes of the hex IV are used, so a longer IV string is
            // silently truncated.
            IvParameterSpec ivSpec = new IvParameterSpec(iv, 0, cipher.getBlockSize());
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), cipher);
            final String charsetName = decodeString(5, '\uc85a', 63).intern();
            byte[] buf = new byte[8192];
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            // Plaintext is read in 8 KB chunks until read returns -1 and is decoded into a string
            // only after the whole stream is done, so a multi-byte character split across chunks
            // stays intact.
            int count = cipherInputStream.read(buf);
            while (count >= 0) {
                plain.write(buf, 0, count);
                count = cipherInputStream.read(buf);
            }
            sb.append(new String(plain.toByteArray(), charsetName));
        }
        catch (Exception e) {
            // sb is only appended after a full read, so any failure yields an empty string rather
            // than partial plaintext.
            LogDispatcher.logThrowable(decodeString(21, '\0', 11).intern(), decodeString(23, '\0', 223).intern(), e, false);
        }
        finally {
            // The stream is closed in every case, and a close error is ignored because the result
            // is already fixed.
            if (cipherInputStream != null) {
                try {
                    cipherInputStream.close();
                } catch (IOException ignore) {}
            }
        }

        return sb.toString();
    }

    /**
     * Each pair of hex digits becomes one byte, high digit first, so "0aff" gives {0x0a, 0xff}. An
     * odd-length string makes charAt(i + 1) run past the end and throw.
     */
    private static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16));
        }

        return data;
    }

    /**
     * Patterns are tried in order against the whole normalized URL; the first full match returns
     * its first group, and a URL that matches none returns null.
     */
    public static String extractId(String url) {
        if (url == null) {
            return null;
        }

        url = normalizeUrl(url);

        String[] idPatterns = {
                decodeString(67, '\0', 246).intern(),
                decodeString(34, '\ucc14', 313).intern(),
                decodeString(32, '\u81bc', 347).intern(),
                decodeString(36, '\ub300', 379).intern(),
                decodeString(43, '\0', 415).intern(),
        };

        for (String pattern : idPatterns) {
            Matcher matcher = Pattern.compile(pattern).matcher(url);
            if (matcher.matches()) {
                return matcher.group(1);
            }
        }

        return null;
    }

    public static String extractToken(String url) {
        if (url == null) {
            return null;
        }

        url = normalizeUrl(url);
        // A full match is required, so a token that is only a substring of the URL is not found.
        final Matcher matcher = Pattern.compile(decodeString(38, '\u8f1d', 458).intern()).matcher(url);

        if (!matcher.matches()) {
            return null;
        }

        return matcher.group(1);
    }

    public static String getHost(String url) {
        // decodeNested runs first, so the host comes from the innermost URL rather than a wrapper.
        // URI.getHost can still be null, for example when there is no authority part.
        String workingUrl = decodeNested(url);

        try {
            return new URI(workingUrl).getHost();
        }
        catch (URISyntaxException ex) {
            try {
                // When the full string will not parse, only the text before the first of one
                // delimiter, or else before another, is retried. A string with neither delimiter
                // returns null.
                if (workingUrl.contains(decodeString(1, '\0', 5).intern())) {
                    int sepIndex = workingUrl.indexOf(decodeString(1, '\0', 5).intern());
                    String firstPart = workingUrl.substring(0, sepIndex);
                    return new URI(firstPart).getHost();
                }
                else if (workingUrl.contains(decodeString(1, '\0', 61).intern())) {
                    int sepIndex = workingUrl.indexOf(decodeString(1, '\0', 61).intern());
                    String firstPart = workingUrl.substring(0, sepIndex);
                    return new URI(firstPart).getHost();
                }
            }
            catch (URISyntaxException innerEx) {
                LogUtils.LogError(decodeString(21, '\0', 11).intern(), decodeString(29, '\0', 496).intern()
                        + workingUrl, innerEx);
            }
        }

        return null;
    }

    /**
     * Percent-decoding repeats until nothing changes, so a double-encoded "%2541" first becomes
     * "%41" and then "A".
     */
    private static String normalizeUrl(String url) {
        try {
            while (true) {
                String decoded = URLDecoder.decode(url, decodeString(5, '\uc85a', 63).intern());
                if (decoded.equals(url)) {
                    return decoded;
                }
                url = decoded;
            }
        }
        catch (Exception e) {
            // decoding failed: replace each sequence until none is left
            String target = decodeString(3, '\ud437', 525).intern();
            // The fallback starts from the last string that decoded successfully. Each literal
            // replacement repeats until the string stops changing, because one replacement can
            // create a new occurrence. The four passes run in a fixed order, and later passes see
            // the output of earlier ones.
            String replacement = decodeString(1, '\u568f', 528).intern();
            while (true) {
                String newUrl = url.replace(target, replacement);
                if (newUrl.equals(url))
                    break;

                url = newUrl;
            }

            target = decodeString(3, '\0', 529).intern();
            replacement = decodeString(1, '\0', 61).intern();
            while (true) {
                String newUrl = url.replace(target, replacement);
                if (newUrl.equals(url))
                    break;

                url = newUrl;
            }

            target = decodeString(3, '\0', 532).intern();
            replacement = decodeString(1, '\0', 62).intern();
            while (true) {
                String newUrl = url.replace(target, replacement);
                if (newUrl.equals(url))
                    break;

                url = newUrl;
            }

            target = decodeString(3, '\ufa05', 535).intern();
            replacement = decodeString(1, '\ua8e4', 538).intern();
            while (true) {
                String newUrl = url.replace(target, replacement);
                if (newUrl.equals(url))
                    break;

                url = newUrl;
            }

            return url;
        }
    }

    public static void showAlert(final Context context, final String message) {
        // The dialog must be built and shown on the UI thread, so the work is handed to
        // MainThreadRunner.runOnMainThread inside a SafeRunnable.
        MainThreadRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(decode("\0\0\0\0"
                        .toCharArray()).intern());
                alertDialog.setMessage(message);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, decode(("\0\0\0\0"
                        .toCharArray())).intern(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The only button just dismisses the dialog; no other action
                                // follows.
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
            }

            private static final long seed = 2939860312482777336L;

            // ArrayTransform.transform runs first. Each later char is then XORed with one of the
            // first four and with (i - 4) * seed. The first four chars only act as this key and
            // are left out of the result.
            private String decode(char[] input) {
                char[] output;
                output = ArrayTransform.transform(seed, input);

                for (int i = 4; i < output.length; i++) {
                    output[i] = (char) ((output[i] ^ output[i % 4]) ^ ((i - 4) * seed));
                }

                return new String(output, 4, output.length - 4);
            }
        });
    }

    /**
     * Each char at stringTable[start + i] is XORed with the low 16 bits of i * base and with mask.
     * start and length must stay within the 539-entry table, or the read goes out of bounds.
     */
    private static String decodeString(int length, char mask, int start) {
        final long base = -9012235630484968928L;
        char[] buf = new char[length];

        for (int i = 0; i < length; i++) {
            buf[i] = (char) ((stringTable[start + i] ^ (i * base)) ^ mask);
        }

        return new String(buf);
    }

    static private char[] stringTable;
    static {
        try {
            char[] sst = new char[539];
            // The 1078 bytes are read as 539 big-endian chars, two bytes per char, which is
            // ByteBuffer's default order.
            ByteBuffer.wrap(new byte[1078]).asCharBuffer().get(sst, 0, sst.length);
            stringTable = sst;
        } catch (RuntimeException e) {
            throw new IllegalStateException(e);
        }
    }
}
