// Stand-in for the obfuscated Base64 helper (org.a.a.a.a_2).
package org.a.a.a;

public final class a_2 {
    private a_2() {}

    /** Decodes Base64 text leniently (MIME decoder ignores line breaks and stray characters). */
    public static byte[] a(String s) {
        return s == null ? new byte[0] : java.util.Base64.getMimeDecoder().decode(s);
    }

    /** Encodes bytes as Base64 without line breaks. */
    public static byte[] a(byte[] b) {
        return java.util.Base64.getEncoder().encode(b);
    }
}
