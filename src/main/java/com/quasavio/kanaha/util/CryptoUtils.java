package com.quasavio.kanaha.util;

import com.quasavio.kanaha.util.exception.CryptoException;
import com.quasavio.kanaha.util.exception.ErrorCode;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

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

    /** Signatures are SHA1 with RSA; keys and signatures are Base64 (PKCS#8 private, X.509 public). */
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /** The Base64 signature of the data made with the Base64 private key. */
    public static String generateSignature(String privateKey, byte[] data) throws CryptoException {
        if (privateKey == null) {
            throw new CryptoException(ErrorCode.COPCOM140EunexpectedKanahaException, "no private key to sign with");
        }
        try {
            Signature signer = Signature.getInstance(SIGNATURE_ALGORITHM);
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey.trim()))));
            signer.update(data);
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new CryptoException(ErrorCode.COPCOM140EunexpectedKanahaException, e.getMessage(), e);
        }
    }

    /** True only if the signature is the public key's signature of the data; a malformed one is false. */
    public static boolean verify(String publicKey, String signature, byte[] data) {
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
            return false;
        }
    }
}
