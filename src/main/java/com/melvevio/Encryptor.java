package com.melvevio;

/**
 * Makes the check string that DataManager stores beside each saved int.
 */
public interface Encryptor {
    /**
     * This must return the same string for the same value and time, or getInt falls back to its
     * default.
     */
    String encrypt(int value, long time);
}
