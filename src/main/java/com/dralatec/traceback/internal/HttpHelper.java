/*
 * Sends HTTP requests and wraps each reply in a ServerResponse. postJson stamps the JSON with the
 * current time, signs its text with UrlUtils.computeHmac, splices the signature into the object,
 * gzips large payloads and writes the bytes. get sends a request with no body. Both read the body
 * through readResponse, and on any exception they log it and return null. Every literal string
 * comes from decodeString, which reads fixed slices of the shared encodedChars table.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class HttpHelper {
    /**
     * Multiplied by each character's index in decodeString; only the low 16 bits of the product
     * survive the char cast.
     */
    private static long decodeKey = 3080141411746139228L;
    /**
     * The fourteen distinct slices read by decodeString's callers tile this array exactly, indices
     * 0 through 177, so a new call must stay within its 178 entries.
     */
    private static char[] encodedChars = new char[178];

    // Post JSON with a timestamp and signature; larger payloads are gzipped
    public static ServerResponse postJson(JSONObject json, String url) {
        try {
            URL target = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)target.openConnection();
            // The method and the header pair on the next line must be set before connect, since
            // request properties cannot change once the connection is open.
            conn.setRequestMethod(decodeString(4, '\uf089', 95).intern());
            conn.setRequestProperty(decodeString(12, '\000', 99).intern(), decodeString(31, '\ua854', 111).intern());
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // Connect and read timeouts are each 60000 ms, or 60 seconds.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            final long time = UrlUtils.getCurrentTimeMillis();

            // The timestamp is written into the caller's own JSONObject, so the object stays
            // changed after the call and the signature covers the timestamp.
            json.put(decodeString(2, '\000', 167).intern(), time);

            String jsonStr = json.toString();
            // The HMAC covers the exact text that is then cut at its last '}'; text with no '}'
            // would make substring throw and end in the catch block.
            String signature = UrlUtils.computeHmac(jsonStr);
            // Insert the signature before the closing brace of the JSON
            String signedJson = new StringBuilder()
                    .append(jsonStr.substring(0, jsonStr.lastIndexOf('}')))
                    .append(decodeString(7, '\u4ed0', 169).intern()).append(signature)
                    .append(decodeString(2, '\ub1e2', 176).intern())
                    .toString();
            // An unsupported charset name makes getBytes throw, which falls to the catch block.
            byte[] payloadBytes = signedJson.getBytes(decodeString(5, '\ue859', 70).intern());
            // The threshold counts chars, not bytes: a 257-char string is compressed and a
            // 256-char one is not.
            boolean gzipEnable = signedJson.length() > 256;
            if (gzipEnable) {
                conn.setRequestProperty(decodeString(16, '\000', 75).intern(), decodeString(4, '\000', 91).intern());
                payloadBytes = gzip(payloadBytes);
            }
            DataOutputStream out = null;
            try {
                conn.connect();
                out = new DataOutputStream(conn.getOutputStream());
                out.write(payloadBytes);
                out.flush();
            } finally {
                try {
                    if (out != null) out.close();
                } catch (Exception ignored) {
                }
            }
            // For status 400 and above, HttpURLConnection's getInputStream throws, so readResponse
            // returns null while the code and message are still reported.
            String responseBody = readResponse(conn);
            int responseCode = conn.getResponseCode();
            String responseMessage = conn.getResponseMessage();

            // Connections with a status below 400 are not disconnected here.
            if (responseCode >= 400) {
                conn.disconnect();
            }

            return new ServerResponse(responseBody, responseCode, responseMessage);
        } catch (Exception e) {
            LogUtils.LogError(decodeString(15, '\000', 0).intern(),
                    new StringBuilder()
                            .append(decodeString(28, '\000', 15).intern())
                            .append(e.getLocalizedMessage()).toString(), e);
            return null;
        }
    }

    // HttpHelper get
    public static ServerResponse get(String url) {
        try {
            URL target = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)target.openConnection();
            // No timeouts or headers are set here, and readResponse opens the connection
            // implicitly.
            conn.setRequestMethod(decodeString(3, '\000', 142).intern());

            final String responseBody = readResponse(conn);
            final int responseCode = conn.getResponseCode();
            final String responseMessage = conn.getResponseMessage();

            if (responseCode >= 400) {
                conn.disconnect();
            }

            return new ServerResponse(responseBody, responseCode, responseMessage);
        } catch (Exception e) {
            LogUtils.LogError(decodeString(15, '\000', 0).intern(),
                    new StringBuilder()
                            .append(decodeString(27, '\u54a9', 43).intern())
                            .append(e.getLocalizedMessage()).toString(), e);
            return null;
        }
    }

    // Read response of HttpURLConnect and return the body as String
    private static String readResponse(HttpURLConnection conn) {
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = conn.getInputStream();
            // The body is decoded with the platform default charset.
            br = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            while (true) {
                String line = br.readLine();
                if (line == null)
                    break;
                // Lines are joined with '\r' and their original terminators are dropped, so
                // "a\nb\n" becomes "a\rb".
                if (sb.length() > 0)
                    sb.append('\r');
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.LogError(decodeString(15, '\000', 0).intern(),
                    decodeString(22, '\u68e9', 145).intern(), e);
            // This null becomes the body of the ServerResponse built by the caller.
            return null;
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            if (br != null)
                try {
                    br.close();
                } catch (Exception ignored) {
                }
        }
    }

    private static byte[] gzip(byte[] payload) {
        byte[] resBytes = null;
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gos = null;
        try {
            baos = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(baos);
            gos.write(payload);
            gos.flush();
            // Closing before toByteArray writes the gzip trailer; the second close in finally only
            // matters if write or flush threw.
            gos.close();

            resBytes = baos.toByteArray();
        } catch (Exception e) {
            // The RuntimeException reaches postJson's catch block, which logs it and returns null.
            throw new RuntimeException(e);
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return resBytes;
    }

    // Body of the response, or null when there is no response
    public static String getBody(ServerResponse responseMessage) {

        return responseMessage == null ? null
                : responseMessage.getBody();
    }

    /**
     * Here xor is the start index into encodedChars and len the count read. Output char i is
     * encodedChars[xor + i] XOR the low 16 bits of i * decodeKey XOR prime. For i = 0 the product
     * is zero, so the first char is just encodedChars[xor] ^ prime.
     */
    private static String decodeString(int len, char prime, int xor) {
        char[] decoded = new char[len];
        for (int i = 0; i < len; i++)
            decoded[i] = (char)(encodedChars[xor + i] ^ (i * decodeKey) ^ prime);
        return new String(decoded);
    }
}
