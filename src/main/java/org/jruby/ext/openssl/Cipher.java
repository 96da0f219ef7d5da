/*
 * Wraps a JCE AES cipher for Ruby. It accepts only names of the form aes-128, aes-192 or aes-256
 * followed by cbc or gcm, and it always runs in encrypt mode. initialize fixes the key length and
 * the mode. key= and iv= check their lengths against those and drop any built JCE cipher, so the
 * next update or final builds a fresh one lazily through cipher(). final ends the stream and
 * clears the cipher, so a later update starts over with the same key and IV; in GCM it also splits
 * the 16-byte tag off the output for auth_tag to read. A key must be set before update or final.
 */
package org.jruby.ext.openssl;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::Cipher: AES in CBC or GCM mode, named as "aes-128-gcm". */
public class Cipher extends RubyObject {
    /**
     * Tag size in bytes. GCMParameterSpec takes bits, so it gets 16 * 8 = 128, and final cuts this
     * many bytes off the end of the GCM output.
     */
    private static final int TAG_LENGTH = 16;

    private String name;
    private boolean gcm;
    /**
     * Key size in bytes, taken in initialize from the middle part of the name.
     */
    private int keyLength;
    private byte[] key;
    private byte[] iv;
    /**
     * Lazily built JCE cipher. Null means the next update or final must build one from key and iv.
     */
    private javax.crypto.Cipher cipher;
    /**
     * Tag from the last GCM final. It stays null until then and is cleared by encrypt and by each
     * rebuild of the cipher.
     */
    private byte[] authTag;

    public Cipher(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createCipher(RubyModule mOpenSSL, RubyClass openSSLError) {
        RubyClass cipher = mOpenSSL.defineClassUnder("Cipher", mOpenSSL.getRuntime().getObject(), Cipher::new);
        cipher.defineClassUnder("CipherError", openSSLError, null);
        cipher.defineAnnotatedMethods(Cipher.class);
    }

    private static RaiseException newCipherError(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "Cipher::CipherError", message);
    }

    /** The lower-case name, e.g. "aes-128-cbc". */
    String getName() {
        return name;
    }

    @JRubyMethod
    public IRubyObject initialize(ThreadContext context, IRubyObject cipherName) {
        // For example, "AES-256-GCM" becomes "aes-256-gcm" and splits into aes, 256 and gcm;
        // anything without exactly three such parts is refused.
        name = cipherName.asJavaString().toLowerCase();
        String[] parts = name.split("-");
        if (parts.length != 3 || !parts[0].equals("aes") || !Arrays.asList("128", "192", "256").contains(parts[1])
                || !Arrays.asList("cbc", "gcm").contains(parts[2])) {
            throw context.runtime.newRuntimeError("unsupported cipher algorithm (" + cipherName.asJavaString() + ")");
        }
        // 256 / 8 gives 32 key bytes, 192 gives 24 and 128 gives 16.
        keyLength = Integer.parseInt(parts[1]) / 8;
        gcm = parts[2].equals("gcm");
        return this;
    }

    private int ivLength() {
        // GCM takes a 12-byte nonce; CBC takes a full 16-byte AES block as its IV.
        return gcm ? 12 : 16;
    }

    @JRubyMethod
    public IRubyObject encrypt(ThreadContext context) {
        // Forgets the stream and any tag, so the next update starts fresh with the current key and
        // IV.
        cipher = null;
        authTag = null;
        return this;
    }

    @JRubyMethod(name = "key=")
    public IRubyObject set_key(ThreadContext context, IRubyObject value) {
        byte[] bytes = ((RubyString) value).getBytes();
        if (bytes.length != keyLength) throw newCipherError(context.runtime, "key must be " + keyLength + " bytes");
        key = bytes;
        // Dropping the built cipher makes the next update or final use the new key; the same holds
        // for iv= below.
        cipher = null;
        return value;
    }

    @JRubyMethod(name = "iv=")
    public IRubyObject set_iv(ThreadContext context, IRubyObject value) {
        byte[] bytes = ((RubyString) value).getBytes();
        if (bytes.length != ivLength()) throw newCipherError(context.runtime, "iv must be " + ivLength() + " bytes");
        iv = bytes;
        cipher = null;
        return value;
    }

    private javax.crypto.Cipher cipher(Ruby runtime) {
        if (cipher != null) return cipher;
        if (key == null) throw newCipherError(runtime, "key not set");
        // When iv= was never called, a zero-filled IV of the mode's length is used.
        byte[] initVector = iv != null ? iv : new byte[ivLength()];
        try {
            cipher = javax.crypto.Cipher.getInstance(gcm ? "AES/GCM/NoPadding" : "AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                    gcm ? new GCMParameterSpec(TAG_LENGTH * 8, initVector) : new IvParameterSpec(initVector));
            // A newly started stream has no tag yet, so auth_tag raises until final runs.
            authTag = null;
            return cipher;
        } catch (GeneralSecurityException e) {
            throw newCipherError(runtime, e.getMessage());
        }
    }

    @JRubyMethod
    public IRubyObject update(ThreadContext context, IRubyObject data) {
        byte[] out = cipher(context.runtime).update(((RubyString) data).getBytes());
        // JCE update returns null when it has no output yet, for example when fewer than 16 CBC
        // bytes are buffered, so an empty string is returned instead.
        return RubyString.newString(context.runtime, out == null ? new byte[0] : out);
    }

    @JRubyMethod(name = "final")
    public IRubyObject do_final(ThreadContext context) {
        try {
            byte[] out = cipher(context.runtime).doFinal();
            // Cleared right away, so the next update starts a new stream with the same key and IV.
            cipher = null;
            if (gcm) {
                // In GCM, doFinal returns the rest of the ciphertext followed by the tag. For
                // example, 21 bytes out give 5 bytes of ciphertext and a 16-byte tag.
                authTag = Arrays.copyOfRange(out, out.length - TAG_LENGTH, out.length);
                out = Arrays.copyOf(out, out.length - TAG_LENGTH);
            }
            return RubyString.newString(context.runtime, out);
        } catch (GeneralSecurityException e) {
            throw newCipherError(context.runtime, e.getMessage());
        }
    }

    @JRubyMethod
    public IRubyObject auth_tag(ThreadContext context) {
        // With no length given, the full 16-byte tag is returned.
        return auth_tag(context, context.runtime.newFixnum(TAG_LENGTH));
    }

    @JRubyMethod
    public IRubyObject auth_tag(ThreadContext context, IRubyObject length) {
        if (!gcm) throw newCipherError(context.runtime, "authentication tag not supported by this cipher");
        if (authTag == null) throw newCipherError(context.runtime, "the tag is known only after final");
        // A shorter tag is the leading bytes of the full tag; for example, length 12 returns its
        // first 12 bytes.
        int n = (int) ((RubyInteger) length).getLongValue();
        if (n < 1 || n > TAG_LENGTH) throw newCipherError(context.runtime, "invalid tag length " + n);
        return RubyString.newString(context.runtime, Arrays.copyOf(authTag, n));
    }
}
