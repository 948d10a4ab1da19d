package com.quasavio.kanaha.util;

import com.quasavio.kanaha.util.exception.CryptoException;

/**
 * Cryptographic helpers.
 */
public class CryptoUtils {

    /**
     * Decrypts a setting value if it is stored encrypted. The code marks no value as encrypted,
     * and no key is kept here, so every value is a plain one and comes back unchanged.
     */
    public static String optionalDecrypt(String value) throws CryptoException {
        return value;
    }
}
