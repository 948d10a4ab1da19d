/*
 * Encrypts and decrypts setting values with AES/GCM under the key that XmlSetting reads from the
 * settings, and signs and verifies data with RSA. encrypt and optionalDecrypt share one value
 * format: the prefix, then Base64 of a 12-byte IV followed by the cipher text with its GCM tag.
 * Every call fetches the key again through key(), so a changed crypto element applies to the next
 * call. Failures become CryptoException, except in verify, which answers false.
 */
package com.quasavio.kanaha.util;

import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cryptographic helpers.
 */
public class CryptoUtils {

    /**
     * Secret settings and request parameters are encrypted with AES/GCM and the key of the
     * settings' crypto element; an encrypted value is the prefix and the Base64 of IV and cipher text.
     */
    private static final String CIPHER = "AES/GCM/NoPadding";
    private static final String ENCRYPTED_PREFIX = "{AES}";
    private static final int IV_LENGTH = 12;

    /** The value encrypted with the settings' key; null stays null. */
    public static String encrypt(String value) throws CryptoException {
        if (value == null) {
            return null;
        }
        try {
            // A fresh random IV on every call means the same value encrypts differently each time,
            // which GCM needs under one key.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(CIPHER);
            // The 128 is the authentication tag length in bits, and it must match the one used in
            // optionalDecrypt.
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] text = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then cipher text plus tag. A 5-byte value gives 5 + 16 = 21 bytes of
            // cipher text, 33 bytes in all, 44 Base64 characters, and 49 characters with the
            // prefix.
            return ENCRYPTED_PREFIX + Base64.getEncoder().encodeToString(
                    ByteBuffer.allocate(IV_LENGTH + text.length).put(iv).put(text).array());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // IllegalArgumentException covers key text that is not valid Base64. A decoded key
            // that is not 16, 24 or 32 bytes fails in init as a GeneralSecurityException.
            throw new CryptoException(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
        }
    }

    /**
     * Decrypts a setting value if it is stored encrypted, that is begins with the prefix that
     * encrypt gives; any other value is a plain one and comes back unchanged.
     */
    public static String optionalDecrypt(String value) throws CryptoException {
        // A null value, or one without the prefix, is returned as is. Plain settings therefore
        // need no key at all.
        if (value == null || !value.startsWith(ENCRYPTED_PREFIX)) {
            return value;
        }
        try {
            // The first IV_LENGTH bytes are the IV and the rest is cipher text with the tag. Data
            // shorter than 12 bytes makes the GCMParameterSpec constructor throw
            // IllegalArgumentException, which is caught below.
            byte[] data = Base64.getDecoder().decode(value.substring(ENCRYPTED_PREFIX.length()));
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
            // doFinal checks the tag, so altered text or a different key throws
            // AEADBadTagException here instead of returning wrong plain text.
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
        }
    }

    /** The AES key of the settings (Base64). */
    private static SecretKeySpec key() throws CryptoException {
        // The key is read on each call. A missing crypto element or key attribute gives null and
        // the exception below.
        String key = XmlSetting.getCryptoKey();
        if (key == null) {
            throw new CryptoException(ErrorCode.COPCOM140EunexpectedKanahaException, "no key to encrypt with");
        }
        // trim lets the attribute carry surrounding blanks or line breaks.
        return new SecretKeySpec(Base64.getDecoder().decode(key.trim()), "AES");
    }

    /** Signatures are SHA1 with RSA; keys and signatures are Base64 (PKCS#8 private, X.509 public). */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /** The Base64 signature of the data made with the Base64 private key. */
    public static String generateSignature(String privateKey, byte[] data) throws CryptoException {
        // Unlike verify, a missing key is an error here rather than a false result.
        if (privateKey == null) {
            throw new CryptoException(ErrorCode.COPCOM140EunexpectedKanahaException, "no private key to sign with");
        }
        try {
            Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM);
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey.trim()))));
            // The whole data array is signed. The signature is Base64 encoded so it fits in text
            // settings or parameters.
            signer.update(data);
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
        }
    }

    /** True only if the signature is the public key's signature of the data; a malformed one is false. */
    public static boolean verify(String publicKey, String signature, byte[] data) {
        // A null key or signature simply fails verification.
        if (publicKey == null || signature == null) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey.trim()))));
            verifier.update(data);
            return verifier.verify(Base64.getDecoder().decode(signature.trim()));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // A malformed key, bad Base64 and a wrong signature all give false, so the caller
            // cannot tell them apart.
            return false;
        }
    }
}
