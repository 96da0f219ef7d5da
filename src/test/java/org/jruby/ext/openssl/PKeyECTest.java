package org.jruby.ext.openssl;

import static org.jruby.ext.openssl.TestCertificates.pem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.util.io.pem.PemObject;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class PKeyECTest extends OpenSSLTestCase {
    private static KeyPair pair(String curve) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", PKey.BC);
        generator.initialize(new ECGenParameterSpec(curve));
        return generator.generateKeyPair();
    }

    private IRubyObject read(IRubyObject form) {
        return call(openssl("PKey"), "read", form);
    }

    private BigInteger bn(IRubyObject point) {
        return bigInteger(call(point, "to_bn"));
    }

    @Test
    public void ecKeys() throws Exception {
        KeyPair a = pair("prime256v1");
        KeyPair b = pair("prime256v1");
        IRubyObject keyA = read(str(pem(a.getPrivate())));
        assertSame(openssl("PKey::EC"), keyA.getMetaClass());
        IRubyObject keyB = read(str(pem(new JcaPKCS8Generator(b.getPrivate(), null))));
        IRubyObject pubB = read(str(pem(b.getPublic())));
        assertArrayEquals(bytesOf(call(keyA, "derive", pubB)), bytesOf(call(keyB, "derive", keyA)));
        assertEquals("id-ecPublicKey", text(call(keyA, "oid")));
        assertArrayEquals(a.getPublic().getEncoded(), bytesOf(call(keyA, "public_to_der")));
        assertEquals(pem(b.getPublic()).replace("\r", ""), text(call(keyB, "public_to_pem")).replace("\r", ""));
        IRubyObject fromDer = read(call(keyA, "private_to_der"));
        assertEquals(bn(call(keyA, "public_key")), bn(call(fromDer, "public_key")));
        assertEquals(bn(call(keyA, "public_key")), bn(call(read(bytes(a.getPublic().getEncoded())), "public_key")));
        KeyPair traditional = pair("prime256v1");
        IRubyObject viaDer = read(bytes(org.bouncycastle.asn1.pkcs.PrivateKeyInfo.getInstance(traditional.getPrivate().getEncoded())
                .parsePrivateKey().toASN1Primitive().getEncoded()));
        assertEquals(bn(call(read(str(pem(traditional.getPublic()))), "public_key")), bn(call(viaDer, "public_key")));
        String withParameters = pem(new PemObject("EC PARAMETERS", X9ObjectIdentifiers.prime256v1.getEncoded())) + pem(traditional.getPrivate());
        assertEquals(bn(call(viaDer, "public_key")), bn(call(read(str(withParameters)), "public_key")));
    }

    @Test
    public void pointMultiplication() throws Exception {
        KeyPair pair = pair("prime256v1");
        IRubyObject key = read(str(pem(pair.getPrivate())));
        IRubyObject pub = call(key, "public_key");
        assertEquals(new BigInteger(1, ((ECPublicKey) pair.getPublic()).getQ().getEncoded(false)), bn(pub));
        IRubyObject d = call(openssl("BN"), "new", str(((ECPrivateKey) pair.getPrivate()).getD().toString()));
        assertEquals(bn(pub), bn(call(pub, "mul", num(0), d)));
        assertEquals(bn(call(pub, "mul", num(3))), bn(call(pub, "mul", runtime.newArray(num(1), num(2)), runtime.newArray(pub))));
        IRubyObject g = call(pub, "mul", num(0), num(1));
        assertEquals(bn(call(pub, "mul", num(2), num(5))),
                bn(call(pub, "mul", runtime.newArray(num(1), num(1), num(3)), runtime.newArray(pub, g), num(2))));
        assertTrue(bn(g).testBit(8 * 64 + 2));
    }

    @Test
    public void errors() throws Exception {
        IRubyObject key = read(str(pem(pair("prime256v1").getPrivate())));
        IRubyObject pub = read(str(pem(pair("prime256v1").getPublic())));
        IRubyObject other = read(str(pem(pair("secp384r1").getPrivate())));
        assertRaises("OpenSSL::PKey::ECError", () -> call(pub, "derive", key));
        assertRaises("OpenSSL::PKey::ECError", () -> call(key, "derive", other));
        IRubyObject point = call(key, "public_key");
        assertRaises("OpenSSL::PKey::ECError", () -> call(point, "mul", runtime.newArray(num(1)), runtime.newArray(point)));
        assertRaises("TypeError", () -> call(point, "mul", str("2")));
    }
}
