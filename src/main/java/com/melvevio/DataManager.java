package com.melvevio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Persistent key/value store on libGDX Preferences. Every change is flushed at once. An int is
 * saved with the time of saving and a check made by the Encryptor from both, so a value edited
 * outside the game fails the check and reads back as the default.
 */
public class DataManager {

    private final Preferences prefs;
    private Encryptor encryptor;

    public DataManager(String prefName) {
        prefs = Gdx.app.getPreferences(prefName);
    }

    public void setEncryptor(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    /**
     * setEncryptor must be called first, because encrypt is used without a null check.
     */
    public void saveInt(String key, int value) {
        long time = System.currentTimeMillis();
        prefs.putInteger(key, value);
        // The time and check entries use the key plus _t and _c, so don't name other keys with
        // those endings.
        prefs.putLong(key + "_t", time);
        // The check depends on both the value and the saving time, so both are stored in order to
        // recompute it.
        prefs.putString(key + "_c", encryptor.encrypt(value, time));
        prefs.flush();
    }

    public int getInt(String key, int def) {
        // A key that was never saved returns the default without touching the encryptor.
        if (!prefs.contains(key)) return def;
        int value = prefs.getInteger(key, def);
        String check = encryptor.encrypt(value, prefs.getLong(key + "_t", 0));
        // If the check is missing or differs from the recomputed one, the default comes back, not
        // the stored value.
        return check.equals(prefs.getString(key + "_c", null)) ? value : def;
    }

    public void clear() {
        // Clearing removes every entry, including each int's time and check entries.
        prefs.clear();
        prefs.flush();
    }

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Masking to 0..255 makes negative bytes print as two hex digits instead of a
            // sign-extended value.
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new RuntimeException(e);
        }
    }
}
