/*
 * Unwraps strings held by the native library. The library supplies an RSA public key's modulus and
 * exponent through getParams, and key arrays through getChain. decrypt builds the public key from
 * those parts, decrypts Base64 input with the transformation that ChainCrypto.transformMap names,
 * and decodes the result with a table charset. ChainCrypto calls decrypt on one getChain entry in
 * each of its key getters.
 */
package me.norvedor.tunnelcat.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.text.StringTable;

public class Utility {

    static {
        // Both native methods depend on this load; it runs once, on first use of the class, and a
        // missing library fails class initialisation.
        System.loadLibrary(StringTable.decodeString(607));
    }

    static public native String[] getChain(String key);

    static public native String[] getParams();

    /**
     * Listed crypto errors are printed and swallowed. If doFinal fails, ret stays empty and the
     * result is an empty string; only an unsupported charset reaches the fallback table string.
     */
    public static String decrypt(String data) {
        Cipher cipher = null;
        try {
            cipher = javax.crypto.Cipher.getInstance(
                    ChainCrypto.transformMap.get(StringTable.decodeString(603))
            );
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        // Public key parts are supplied Base64-encoded by the native library
        BigInteger modulus =
                new BigInteger(android.util.Base64.decode(getParams()[0].getBytes(), 0));
        BigInteger exponent =
                new BigInteger(android.util.Base64.decode(getParams()[1].getBytes(), 0));
        try {
            cipher.init(Cipher.DECRYPT_MODE, buildPublicKey(modulus, exponent));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        byte[] ret = new byte[0];

        try {
            assert cipher != null;
            ret = cipher.doFinal(Base64.decode(data.getBytes(), 0));
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        try {
            return new String(ret, StringTable.decodeString(604));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return StringTable.decodeString(605);
    }

    private static Key buildPublicKey(BigInteger modulus, BigInteger exponent)
            throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        byte[] modBytes = modulus.toByteArray();
        byte[] expBytes = exponent.toByteArray();

        BigInteger mod = new BigInteger(modBytes);
        BigInteger exp = new BigInteger(expBytes);

        // The spec takes the modulus and public exponent as given, and the key factory's algorithm
        // name comes from the string table.
        RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(mod, exp);

        KeyFactory keyFactory = KeyFactory.getInstance(StringTable.decodeString(606));

        return keyFactory.generatePublic(pubKeySpec);
    }
}
