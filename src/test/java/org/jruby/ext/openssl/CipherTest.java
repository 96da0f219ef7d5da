package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.bouncycastle.util.encoders.Hex;
import org.jruby.RubyClass;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class CipherTest extends OpenSSLTestCase {
    private final RubyClass cipherClass = openssl("").getClass("Cipher");

    private IRubyObject cipher(String name, byte[] key, byte[] iv) {
        IRubyObject cipher = call(cipherClass, "new", str(name));
        call(cipher, "encrypt");
        call(cipher, "key=", bytes(key));
        call(cipher, "iv=", bytes(iv));
        return cipher;
    }

    @Test
    public void gcmAuthenticationTag() throws Exception {
        byte[] plain = Hex.decode("d9313225f88406e5a55909c5aff5269a86a7a9531534f7da2e4c303d8a318a72"
                + "1c3c0c95956809532fcf0e2449a6b525b16aedf5aa0de657ba637b391aafd255");
        IRubyObject cipher = cipher("aes-128-gcm", Hex.decode("feffe9928665731c6d6a8f9467308308"), Hex.decode("cafebabefacedbaddecaf888"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(bytesOf(call(cipher, "update", bytes(java.util.Arrays.copyOf(plain, 20)))));
        out.write(bytesOf(call(cipher, "update", bytes(java.util.Arrays.copyOfRange(plain, 20, plain.length)))));
        out.write(bytesOf(call(cipher, "final")));
        assertEquals("42831ec2217774244b7221b784d0d49ce3aa212f2c02a4e035c17e2329aca12e"
                + "21d514b25466931c7d8f6a5aac84aa051ba30b396a0aac973d58e091473f5985", Hex.toHexString(out.toByteArray()));
        assertEquals("4d5c2af327cd64a62cf35abd2ba6fab4", Hex.toHexString(bytesOf(call(cipher, "auth_tag"))));
        assertEquals("4d5c2af3", Hex.toHexString(bytesOf(call(cipher, "auth_tag", num(4)))));
        IRubyObject cbc = cipher("AES-256-CBC", new byte[32], new byte[16]);
        byte[] encrypted = bytesOf(call(cbc, "final"));
        javax.crypto.Cipher jce = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        jce.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(new byte[32], "AES"),
                new javax.crypto.spec.IvParameterSpec(new byte[16]));
        assertArrayEquals(new byte[0], jce.doFinal(encrypted));
    }

    @Test
    public void errors() {
        assertRaises("RuntimeError", () -> call(cipherClass, "new", str("aes-128-xyz")));
        IRubyObject cbc = cipher("aes-128-cbc", new byte[16], new byte[16]);
        call(cbc, "final");
        assertRaises("OpenSSL::Cipher::CipherError", () -> call(cbc, "auth_tag"));
        IRubyObject gcm = cipher("aes-256-gcm", new byte[32], new byte[12]);
        assertRaises("OpenSSL::Cipher::CipherError", () -> call(gcm, "auth_tag"));
        assertRaises("OpenSSL::Cipher::CipherError", () -> call(gcm, "key=", bytes(new byte[16])));
        assertRaises("OpenSSL::Cipher::CipherError", () -> call(gcm, "iv=", bytes(new byte[16])));
    }
}
