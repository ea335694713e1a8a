/*
 * Encrypts and decrypts strings with AES, using Base64 text without line breaks on the outside.
 * The constructor creates three ciphers once, with a SHA-256-derived key and an IV built from a
 * string literal, and every later call reuses them. encrypt and decrypt pair on the CBC ciphers;
 * encryptEcb has no decrypting counterpart here. Checked errors from setup and from each cipher
 * run are rethrown as the unchecked CryptoHelperException.
 */
package au.com.belnebex.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecureCryptoHelper {

    /**
     * Separate CBC instances are needed because a Cipher is initialised for one mode at a time.
     */
    private final Cipher cbcEncryptCipher;
    private final Cipher cbcDecryptCipher;
    private final Cipher ecbCipher;

    @SuppressLint("GetInstance")
    public SecureCryptoHelper(final String key) throws CryptoHelperException {
        try {
            cbcEncryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cbcDecryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            ecbCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // Must come after the getInstance calls, because createIvSpec reads the block size
            // from cbcEncryptCipher.
            initCiphers(key);
        } catch (final GeneralSecurityException e) {
            throw new CryptoHelperException(e);
        } catch (final UnsupportedEncodingException e) {
            throw new CryptoHelperException(e);
        }
    }

    private static byte[] doCipher(final Cipher cipher, final byte[] input) throws CryptoHelperException {
        try {
            // doFinal returns the cipher to its initialised state, which lets the same instance
            // serve the next call. Failures such as bad padding on decrypt surface as
            // CryptoHelperException.
            return cipher.doFinal(input);
        } catch (final Exception e) {
            throw new CryptoHelperException(e);
        }
    }

    @SuppressLint("TrulyRandom")
    protected void initCiphers(final String key) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException {
        final IvParameterSpec ivSpec = createIvSpec();
        final SecretKeySpec secretKey = createKeySpec(key);

        cbcEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        cbcDecryptCipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        ecbCipher.init(Cipher.ENCRYPT_MODE, secretKey);

    }

    protected IvParameterSpec createIvSpec() {
        // The IV is one block long, 16 bytes for AES, filled from the leading bytes of the string
        // literal. The literal must be at least one block long, or arraycopy throws.
        final byte[] iv = new byte[cbcEncryptCipher.getBlockSize()];
        System.arraycopy("iNGWW1ddoWNrJkYCoQGdzpBM8dtVzg".getBytes(), 0, iv, 0, cbcEncryptCipher.getBlockSize());
        return new IvParameterSpec(iv);
    }

    protected SecretKeySpec createKeySpec(final String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final byte[] hash = hashKey(key);
        return new SecretKeySpec(hash, "AES");
    }

    protected byte[] hashKey(final String key) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.reset();
        // SHA-256 always yields 32 bytes, so a key string of any length gives a 256-bit AES key.
        return digest.digest(key.getBytes("UTF-8"));
    }

    /**
     * Declares no exception but can still throw CryptoHelperException, since that type is
     * unchecked.
     */
    public String encryptEcb(String data) {
        return encryptWithCipher(data, ecbCipher);
    }

    public String encrypt(final String data) throws CryptoHelperException {
        return encryptWithCipher(data, cbcEncryptCipher);
    }

    /**
     * Expects Base64 produced by encrypt. Malformed Base64 fails inside Base64.decode with
     * IllegalArgumentException, not CryptoHelperException.
     */
    public String decrypt(final String data) throws CryptoHelperException {
        return decryptBase64(data);
    }

    protected String encryptWithCipher(String data, Cipher cipher) throws CryptoHelperException {
        final byte[] input;
        try {
            input = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CryptoHelperException(e);
        }
        final byte[] output = doCipher(cipher, input);
        return Base64.encodeToString(output, Base64.NO_WRAP);
    }

    protected String decryptBase64(final String data) {
        final byte[] input = Base64.decode(data, Base64.NO_WRAP);
        final byte[] output = doCipher(cbcDecryptCipher, input);
        try {
            return new String(output, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new CryptoHelperException(e);
        }
    }

    public static class CryptoHelperException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public CryptoHelperException(final Throwable e) {
            super(e);
        }

    }



}
