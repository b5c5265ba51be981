package com.dralatec.traceback.internal;

public final class ServerUrls {

    private static int xorKey = -1085845596;
    private static int cursor = 1;
    private static int slot;
    private static String label = decodeString("\u0000\u0000\u0000\u0000", '\u06da', "", "\u0000\u0000\u0000\u0000", 352465541).intern();
    private String baseUrl;
    private String region;
    private String host;

    static {
        int x =  cursor + 53;
            slot = x % 128;
        boolean bln;
            if (x % 2 != 0)
        {
            bln = true;
        } else {
            bln = false;
        }
        if (bln) {
            Object obj = null;
            obj.hashCode();
        }
    }

    public static String getLabel() {
        int x =  cursor + 51;
            slot = x % 128;
        int y;
            if (x % 2 != 0)
        {
            y = 0;
        } else {
            y = 1;
        }
        String str = label;
            int g =  cursor + 65;
            slot = g % 128;
            int e = g % 2;
        return str;
    }


    public ServerUrls() {
        baseUrl = decodeString("\u0000\u0000\u0000\u0000", '\u0000', "", "\u0000\u0000\u0000\u0000", 0).intern();
        region = decodeString("\u0000\u0000\u0000\u0000", '\u0000', "", "\u0000\u0000\u0000\u0000", 0).intern();
        host = decodeString("\u0000\u0000\u0000\u0000", '\udd5d', "", "\u0000\u0000\u0000\u0000", -1097287654).intern();
    }

    public final String buildUrl(String path) {
        StringBuilder sb = new StringBuilder();
        String base;
        if (baseUrl != null)
        {
            base =  baseUrl;
            int a =  cursor + 113;
                slot = a % 128;
                int u = a % 2;
        } else {
            base = "";
                int r =  cursor + 5;
                slot = r % 128;
                int f = r % 2;
        }
        sb.append(base);
        String pathPrefix = decodeString("\u0000\u0000\u0000\u0000", '\uf843', "", "\u0000\u0000\u0000\u0000", -231130036).intern();
        sb.append(pathPrefix);
        boolean c;
            if (path != null)
        {
            c = true;
        } else {
            c = false;
        }
        if (!c)
        {
            path = "";
                int o =  cursor + 13;
                slot = o % 128;
                int i = o % 2;
        } else {
            int b =  cursor + 125;
                slot = b % 128;
            if (b % 2 != 0) {
                Object obj = null;
                obj.hashCode();
            }
        }
        return sb.append(path).toString();
    }


    public final String getBaseUrl() {
        int v =  slot + 15;
            cursor = v % 128;
            int l = v % 2;
        String str = baseUrl;
            int h =  cursor + 81;
            slot = h % 128;
            int p = h % 2;
        return str;
    }


    public final String getRegion() {
        boolean bln;
            int h =  slot + 69;
            cursor = h % 128;
            if (h % 2
                != 0)
        {
            bln = false;
        } else {
            bln = true;
        }
        String str;
        if (!bln)
        {
            str = region;
        } else {
            str = region;
            Object obj = null;
            obj.hashCode();
        }
        return str;
    }


    public final void setBaseUrl(String baseUrl) {
        int n =  cursor + 47;
            slot = n % 128;
            int ss = n % 2;
        this.baseUrl  = baseUrl;
            int d =  slot + 73;
            cursor = d % 128;
            int gggg = d % 2;
    }


    public final void setRegion(String region) {
        boolean bln;
            int jjj =  cursor + 87;
            slot = jjj % 128;
            if (jjj % 2
                != 0)
        {
            bln = false;
        } else {
            bln = true;
        }
        if (!bln)
        {
        this.region  = region;
        Object obj = null;
            obj.hashCode();
        } else {
            this.region = region;
        }
            int aa = cursor + 117;
            slot = aa % 128;
            int aa1 = aa % 2;
    }


    public final String getHost() {
            int rr =  slot + 17;
            cursor = rr % 128;
            int ee = rr % 2;
        String str = host;
        boolean bln;
            int eee =  cursor + 73;
            slot = eee % 128;
            if (eee % 2
                != 0)
        {
            bln = true;
        } else {
            bln = false;
        }
        if (bln)
        {
            Object obj = null;
            obj.hashCode();
        }
        return str;
    }


    // Decodes an obfuscated string constant.
    private static String decodeString(String str, char c, String str2, String str3, int p) {
        int aaa = slot + 107;
            cursor = aaa % 128;
            int x = aaa % 2;
        char[] keyArray = null;
        if (str3 != null)
        {
            int eeee =  slot + 45;
                cursor = eeee % 128;
                int e = eeee % 2;
            keyArray = str3.toCharArray();
                int t =  cursor + 17;
                slot = t % 128;
                int tt = t % 2;
        }
        char[] dataArray = str2 != null ? str2.toCharArray() : null;
        char[] seedArray = null;
        if (str != null)
        {
            int y =  slot + 101;
                cursor = y % 128;
                int yy = y % 2;
            seedArray = str.toCharArray();
        }
        char[] key = keyArray.clone();
        char[] seed = seedArray.clone();
        key[0] = (char) (c ^ key[0]);
        seed[2] += (char) p;
        int length = dataArray.length;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            ArrayMixer.mix(key, seed, i);
            result[i] = (char) (int) ((long) (dataArray[i] ^ key[(i + 3) % 4]) ^ xorKey);
        }
        return new String(result);
    }
}
