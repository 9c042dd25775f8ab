/*
 * Static wrappers that read and write boolean flags through SPUtils's default preferences file,
 * which every caller shares.
 */
package storage;

import com.blankj.utilcode.util.SPUtils;

/**
 * Values kept across launches, in blankj's default SharedPreferences.
 */
public class PreferenceStore {

    public static boolean getBoolean(String key, boolean defValue) {
        // defValue comes back when the key was never stored.
        return SPUtils.getInstance().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SPUtils.getInstance().put(key, value);
    }
}
