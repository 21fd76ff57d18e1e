/*
 * Supplies key strings and symmetric encryption for session data. Each key getter asks
 * Utility.getChain for a string array under its own table key, takes one slot and unwraps it with
 * Utility.decrypt. The raw bytes of the resulting string then serve as the secret in decryptStream
 * and encryptAes, so their length must suit the cipher. ConfigExporter encrypts with the second
 * key, and decryptBytes decrypts with that same key. xorCipher is a separate repeating-key XOR
 * with optional Base64 wrapping.
 */
package me.norvedor.tunnelcat.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.text.StringTable;

import org.apache.commons.codec.binary.Base64;

public class ChainCrypto {

    public static final String secondaryKeyName = StringTable.decodeString(563);
    public static final String tertiaryKeyName = StringTable.decodeString(564);
    public static final String quaternaryKeyName = StringTable.decodeString(565);
    /**
     * Utility.decrypt reads one entry of this map; touching the field initialises the class, so
     * the static block has filled it before any lookup.
     */
    public static final Map<String, String> transformMap = new HashMap<>();
    private static final String primaryKeyName = StringTable.decodeString(562);
    private static final String logTag = ChainCrypto.class.getName();

    static final String cipherTransform = StringTable.decodeString(567);

    static final String cipherAlgorithm = StringTable.decodeString(566);

    static {
        transformMap.put(StringTable.decodeString(568), StringTable.decodeString(569));
        transformMap.put(StringTable.decodeString(570), StringTable.decodeString(571));
    }

    /**
     * Each getter reads a different slot of the array returned for its own table key (0 here, then
     * 2, 3 and 4), so that array must be at least that long.
     */
    public static String getPrimaryChainKey() {
        return Utility.decrypt(Utility.getChain(StringTable.decodeString(557))[0]);
    }

    public static String getChainKeyTwo() {
        return Utility.decrypt(Utility.getChain(StringTable.decodeString(559))[2]);
    }

    public static String getChainKeyThree() {
        return Utility.decrypt(Utility.getChain(StringTable.decodeString(560))[3]);
    }

    public static String getChainKeyFour() {
        return Utility.decrypt(Utility.getChain(StringTable.decodeString(561))[4]);
    }

    /**
     * Sizes the buffer from available(), fills it with one read, decrypts it with a single doFinal
     * and decodes the plaintext with the platform charset; any listed crypto or I/O error yields
     * null.
     */
    public static String decryptStream(
            String decryptionKey, InputStream inputStream) {
        try {
            SecretKeySpec secretKeySpec =
                    new SecretKeySpec(
                            decryptionKey.getBytes(), StringTable.decodeString(552));
            Cipher cipher = Cipher.getInstance(StringTable.decodeString(553));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] fileContents = new byte[inputStream.available()];
            inputStream.read(fileContents);
            byte[] raw_file = cipher.doFinal(fileContents);
            Log.d(logTag, StringTable.decodeString(554));
            inputStream.close();

            return new String(raw_file);

        } catch (NoSuchPaddingException
                | NoSuchAlgorithmException
                | InvalidKeyException
                | BadPaddingException
                | IllegalBlockSizeException
                | IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    // XORs the string with the repeating key; encoded input is decoded first, and the result is encoded again when it was passed decoded
    public static String xorCipher(String string, String key, Boolean have_decoded_string) {

        try {
            // With have_decoded_string false the input is treated as Base64 and decoded first; if
            // decoding throws StringIndexOutOfBoundsException, the string is used as passed.
            if (!have_decoded_string)
                string = new String(Base64.decodeBase64(string));

        } catch (StringIndexOutOfBoundsException stringIndexOutOfBoundsException) {
        }

        char[] keys = key.toCharArray();
        StringBuilder output = new StringBuilder();

        // Key chars repeat by index modulo key length: with key "ab", characters 0, 1, 2 are XORed
        // with a, b, a. The key must be non-empty, or the modulo throws ArithmeticException.
        for (int i = 0; i < string.length(); i++) {
            output.append(
                    (char) (string.charAt(i) ^ keys[i % keys.length]));
        }
        String ret_str = new String(output);

        // A result from a call with true, fed back with false and the same key, is decoded and
        // XORed again, which returns the original text.
        if (have_decoded_string)
            return new String(Base64.encodeBase64(output.toString().getBytes()));
        return ret_str;
    }

    public static String decryptBytes(byte[] data) {

        InputStream stream = new ByteArrayInputStream(data);

        return ChainCrypto.decryptStream(
                ChainCrypto.getChainKeyTwo(), stream);
    }

    /**
     * Uses the key string's bytes directly as the secret and encrypts data's platform-charset
     * bytes; a crypto error returns null.
     */
    public static byte[] encryptAes(String key, String data) {
        try {
            SecretKeySpec secretKeySpec =
                    new SecretKeySpec(
                            key.getBytes(),
                            StringTable.decodeString(555));
            Cipher cipher = Cipher.getInstance(StringTable.decodeString(556));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            return cipher.doFinal(data.getBytes());

        } catch (NoSuchPaddingException
                | NoSuchAlgorithmException
                | BadPaddingException
                | IllegalBlockSizeException
                | InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }
}
