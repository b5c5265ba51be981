// Stand-in for the Keeva key-value store (com.dralatec.keeva, the SDK maker's library, not served anywhere):
// a small working store on private SharedPreferences, with only the members the SDK calls.
package com.dralatec.keeva;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class Keeva {
    private final SharedPreferences prefs;

    public Keeva(Context context, String storageName, String secret) {
        // one file per store name; the name may hold any characters
        prefs = context.getSharedPreferences("keeva_" + Integer.toHexString(storageName.hashCode()), Context.MODE_PRIVATE);
    }

    public String getForNonEncryptedKey(String key) {
        return prefs.getString(key, null);
    }

    public void putForNonEncryptedKey(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public void removeForNonEncryptedKey(String key) {
        prefs.edit().remove(key).commit();
    }

    /** The entries whose key starts with query and whose value is not empty. */
    public HashMap<String, String> getForNonEncryptedQuery(String query) {
        return getForNonEncryptedQuery(query, 0);
    }

    /** As above, at most limit entries; limit <= 0 means no limit. */
    public HashMap<String, String> getForNonEncryptedQuery(String query, int limit) {
        HashMap<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            Object value = entry.getValue();
            if (entry.getKey().startsWith(query) && value instanceof String && !((String) value).isEmpty()) {
                result.put(entry.getKey(), (String) value);
            }
        }
        return result;
    }

    public int countForNonEncryptedQuery(String query) {
        return getForNonEncryptedQuery(query).size();
    }
}
