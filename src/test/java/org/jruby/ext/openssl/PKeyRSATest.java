package org.jruby.ext.openssl;

import static org.jruby.ext.openssl.TestCertificates.pem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JcaMiscPEMGenerator;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class PKeyRSATest extends OpenSSLTestCase {
    private static final KeyPair PAIR;
    static {
        try {
            PAIR = TestCertificates.rsaKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    private static final BigInteger N = ((RSAPublicKey) PAIR.getPublic()).getModulus();

    private final RubyClass rsa = openssl("PKey").getClass("RSA");

    private IRubyObject read(IRubyObject... args) {
        return call(openssl("PKey"), "read", args);
    }

    private BigInteger n(IRubyObject key) {
        return bigInteger(call(key, "n"));
    }

    private IRubyObject sym(String name) {
        return runtime.newSymbol(name);
    }

    private IRubyObject hash(IRubyObject... keysAndValues) {
        RubyHash hash = RubyHash.newHash(runtime);
        for (int i = 0; i < keysAndValues.length; i += 2) hash.op_aset(context, keysAndValues[i], keysAndValues[i + 1]);
        return hash;
    }

    @Test
    public void readKey() throws Exception {
        char[] password = "secret".toCharArray();
        org.bouncycastle.asn1.pkcs.RSAPublicKey pkcs1Public = new org.bouncycastle.asn1.pkcs.RSAPublicKey(N,
                ((RSAPublicKey) PAIR.getPublic()).getPublicExponent());
        IRubyObject[] privateForms = {
                str(pem(PAIR.getPrivate())),
                str(pem(new JcaPKCS8Generator(PAIR.getPrivate(), null))),
                str(pem(new JcaMiscPEMGenerator(PAIR.getPrivate(), new JcePEMEncryptorBuilder("AES-128-CBC").setProvider(PKey.BC).build(password)))),
                str(pem(new JcaPKCS8Generator(PAIR.getPrivate(), new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_256_CBC)
                        .setProvider(PKey.BC).setPassword(password).build()))),
                bytes(PAIR.getPrivate().getEncoded()),
                bytes(org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(PAIR.getPrivate().getEncoded()).parsePrivateKey()
                        .toASN1Primitive().getEncoded()) };
        for (IRubyObject form : privateForms) {
            IRubyObject key = read(form, str("secret"));
            assertSame(rsa, key.getMetaClass());
            assertTrue(call(key, "private?").isTrue());
            assertEquals(N, n(key));
        }
        IRubyObject[] publicForms = { str(pem(PAIR.getPublic())), str(pem(new PemObject("RSA PUBLIC KEY", pkcs1Public.getEncoded()))),
                bytes(PAIR.getPublic().getEncoded()), bytes(pkcs1Public.getEncoded()) };
        for (IRubyObject form : publicForms) {
            IRubyObject key = read(form);
            assertFalse(call(key, "private?").isTrue());
            assertEquals(N, n(key));
        }
        assertRaises("OpenSSL::PKey::PKeyError", () -> read(privateForms[2], str("wrong")));
        assertRaises("OpenSSL::PKey::PKeyError", () -> read(str("not a key")));
    }

    @Test
    public void makeAndExport() throws Exception {
        IRubyObject key = call(rsa, "generate", num(1024));
        assertEquals(1024, n(key).bitLength());
        assertEquals(65537, bigInteger(call(key, "e")).intValue());
        assertEquals(3, bigInteger(call(call(rsa, "new", num(512), num(3)), "e")).intValue());
        assertTrue(text(call(key, "to_pem")).startsWith("-----BEGIN RSA PRIVATE KEY-----"));
        assertEquals(text(call(key, "to_pem")), text(call(key, "export")));
        String encrypted = text(call(key, "to_s", call(openssl("Cipher"), "new", str("aes-256-cbc")), str("pw")));
        assertTrue(encrypted.contains("ENCRYPTED"));
        assertEquals(n(key), n(call(rsa, "new", str(encrypted), str("pw"))));
        assertEquals(n(key), n(call(rsa, "new", call(key, "to_der"))));
        assertTrue(text(call(key, "private_to_pem")).startsWith("-----BEGIN PRIVATE KEY-----"));
        assertTrue(text(call(key, "private_to_pem", str("aes-128-cbc"), str("pw"))).startsWith("-----BEGIN ENCRYPTED PRIVATE KEY-----"));
        assertEquals(n(key), n(read(call(key, "private_to_der"))));
        IRubyObject pub = call(key, "public_key");
        assertTrue(call(pub, "public?").isTrue());
        assertFalse(call(pub, "private?").isTrue());
        assertTrue(call(pub, "d").isNil());
        assertTrue(text(call(pub, "to_pem")).startsWith("-----BEGIN PUBLIC KEY-----"));
        assertEquals(text(call(key, "public_to_pem")), text(call(pub, "to_pem")));
        assertArrayEquals(bytesOf(call(key, "public_to_der")), bytesOf(call(pub, "to_der")));
        assertTrue(text(call(key, "to_text")).contains("modulus: " + n(key)));
        assertEquals("rsaEncryption", text(call(key, "oid")));
        RubyHash params = (RubyHash) call(pub, "params");
        assertEquals(n(key), bigInteger(params.op_aref(context, str("n"))));
        assertEquals(BigInteger.ZERO, bigInteger(params.op_aref(context, str("iqmp"))));

        IRubyObject built = call(rsa, "new");
        assertSame(built, call(built, "set_key", call(key, "n"), call(key, "e"), call(key, "d")));
        assertSame(built, call(built, "set_factors", call(key, "p"), call(key, "q")));
        assertSame(built, call(built, "set_crt_params", call(key, "dmp1"), call(key, "dmq1"), call(key, "iqmp")));
        assertEquals(text(call(key, "to_pem")), text(call(built, "to_pem")));
        IRubyObject copy = call(built, "dup");
        call(built, "n=", num(15));
        assertEquals(n(key), n(copy));
    }

    @Test
    public void encryptAndDecrypt() {
        IRubyObject key = read(bytes(PAIR.getPrivate().getEncoded()));
        IRubyObject pub = call(key, "public_key");
        for (long padding : new long[] { 1, 4 }) {
            IRubyObject secret = call(pub, "public_encrypt", str("hello"), num(padding));
            assertEquals("hello", text(call(key, "private_decrypt", secret, num(padding))));
        }
        assertEquals("hi", text(call(key, "private_decrypt", call(pub, "public_encrypt", str("hi")))));
        byte[] block = new byte[128];
        block[127] = 42;
        assertArrayEquals(block, bytesOf(call(key, "private_decrypt", call(pub, "public_encrypt", bytes(block), num(3)), num(3))));
        IRubyObject fromParts = call(call(rsa, "new"), "set_key", call(key, "n"), call(key, "e"), call(key, "d"));
        assertEquals("signed", text(call(pub, "public_decrypt", call(fromParts, "private_encrypt", str("signed")))));
    }

    @Test
    public void signAndVerify() throws Exception {
        IRubyObject key = read(bytes(PAIR.getPrivate().getEncoded()));
        IRubyObject pub = call(key, "public_key");
        IRubyObject data = str("message");
        IRubyObject signature = call(key, "sign", str("SHA256"), data);
        assertTrue(call(pub, "verify", str("sha256"), signature, data).isTrue());
        assertFalse(call(pub, "verify", str("SHA256"), signature, str("other")).isTrue());
        assertFalse(call(pub, "verify", str("SHA1"), signature, data).isTrue());
        IRubyObject hash = bytes(MessageDigest.getInstance("SHA-256").digest(bytesOf(data)));
        assertArrayEquals(bytesOf(signature), bytesOf(call(key, "sign_raw", str("SHA256"), hash)));
        assertTrue(call(pub, "verify_raw", str("SHA256"), signature, hash).isTrue());

        IRubyObject pss = hash(str("rsa_padding_mode"), str("pss"), str("rsa_pss_saltlen"), num(20));
        IRubyObject pssSignature = call(key, "sign", str("SHA256"), data, pss);
        assertTrue(call(pub, "verify", str("SHA256"), pssSignature, data, pss).isTrue());
        assertTrue(call(pub, "verify", str("SHA256"), pssSignature, data, hash(str("rsa_padding_mode"), str("pss"))).isTrue());
        assertFalse(call(pub, "verify", str("SHA256"), pssSignature, data).isTrue());
        IRubyObject rawPss = call(key, "sign_raw", str("SHA256"), hash, pss);
        assertTrue(call(pub, "verify", str("SHA256"), rawPss, data, pss).isTrue());
        assertTrue(call(pub, "verify_raw", str("SHA256"), pssSignature, hash, pss).isTrue());
        IRubyObject pss32 = hash(str("rsa_padding_mode"), str("pss"), str("rsa_pss_saltlen"), str("32"));
        assertTrue(call(pub, "verify", str("SHA256"), call(key, "sign", str("SHA256"), data, pss32), data, pss32).isTrue());

        IRubyObject digestSalt = hash(sym("salt_length"), sym("digest"), sym("mgf1_hash"), str("SHA1"));
        IRubyObject maxSalt = hash(sym("salt_length"), sym("max"), sym("mgf1_hash"), str("SHA1"));
        IRubyObject auto = hash(sym("salt_length"), sym("auto"), sym("mgf1_hash"), str("SHA1"));
        IRubyObject byDigest = call(key, "sign_pss", str("SHA256"), data, digestSalt);
        IRubyObject byMax = call(key, "sign_pss", str("SHA256"), data, maxSalt);
        assertTrue(call(pub, "verify_pss", str("SHA256"), byDigest, data, digestSalt).isTrue());
        assertFalse(call(pub, "verify_pss", str("SHA256"), byDigest, data, maxSalt).isTrue());
        assertTrue(call(pub, "verify_pss", str("SHA256"), byMax, data, auto).isTrue());
        assertTrue(call(pub, "verify_pss", str("SHA256"), byDigest, data, auto).isTrue());
        assertFalse(call(pub, "verify_pss", str("SHA256"), byDigest, str("other"), auto).isTrue());
        assertNotEquals(text(byDigest), text(call(key, "sign_pss", str("SHA256"), data, digestSalt)));
    }

    @Test
    public void errors() {
        IRubyObject key = read(bytes(PAIR.getPrivate().getEncoded()));
        IRubyObject pub = call(key, "public_key");
        assertRaises("OpenSSL::PKey::RSAError", () -> call(pub, "private_decrypt", str("x")));
        assertRaises("OpenSSL::PKey::RSAError", () -> call(pub, "sign", str("SHA256"), str("x")));
        assertRaises("OpenSSL::PKey::RSAError", () -> call(pub, "public_encrypt", bytes(new byte[200])));
        assertRaises("OpenSSL::PKey::RSAError", () -> call(key, "private_decrypt", bytes(new byte[128])));
        assertRaises("OpenSSL::PKey::RSAError", () -> call(pub, "public_encrypt", str("x"), num(7)));
        assertRaises("OpenSSL::PKey::RSAError", () -> call(rsa, "new", str("garbage")));
        assertRaises("ArgumentError", () -> call(key, "sign", str("SHA256")));
        assertRaises("ArgumentError", () -> call(key, "verify", str("SHA256"), str("s")));
        assertRaises("TypeError", () -> call(key, "n=", str("12")));
        assertRaises("OpenSSL::PKey::PKeyError", () -> call(key, "sign", str("NOPE"), str("x")));
        assertRaises("OpenSSL::PKey::PKeyError", () -> call(key, "to_pem", str("no-such-cipher"), str("pw")));
        IRubyObject hugeSalt = hash(sym("salt_length"), num(1000), sym("mgf1_hash"), str("SHA256"));
        assertRaises("OpenSSL::PKey::RSAError", () -> call(key, "sign_pss", str("SHA256"), str("x"), hugeSalt));
        assertFalse(call(pub, "verify_pss", str("SHA256"), call(key, "sign", str("SHA256"), str("x")), str("x"), hugeSalt).isTrue());
    }
}
