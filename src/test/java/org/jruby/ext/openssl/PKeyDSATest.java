package org.jruby.ext.openssl;

import static org.jruby.ext.openssl.TestCertificates.pem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;

import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.util.io.pem.PemObject;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class PKeyDSATest extends OpenSSLTestCase {
    private final RubyClass dsa = openssl("PKey").getClass("DSA");

    private BigInteger value(IRubyObject key, String name) {
        return bigInteger(call(key, name));
    }

    @Test
    public void makeAndExport() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        IRubyObject traditional = call(dsa, "new", str(pem(pair.getPrivate())));
        BigInteger y = value(traditional, "pub_key");
        DSAParams pqg = ((DSAPrivateKey) pair.getPrivate()).getParams();
        String withParameters = pem(new PemObject("DSA PARAMETERS", new DSAParameter(pqg.getP(), pqg.getQ(), pqg.getG()).getEncoded()))
                + pem(pair.getPrivate());
        for (IRubyObject form : new IRubyObject[] { str(pem(new JcaPKCS8Generator(pair.getPrivate(), null))), str(withParameters),
                bytes(pair.getPrivate().getEncoded()), call(traditional, "to_der"),
                str(text(call(traditional, "to_pem", str("aes-256-cbc"), str("pw")))) }) {
            IRubyObject key = call(openssl("PKey"), "read", form, str("pw"));
            assertSame(dsa, key.getMetaClass());
            assertEquals(y, value(key, "pub_key"));
            assertTrue(call(key, "private?").isTrue());
        }
        IRubyObject pub = call(openssl("PKey"), "read", str(pem(pair.getPublic())));
        assertFalse(call(pub, "private?").isTrue());
        assertTrue(text(call(traditional, "to_pem")).startsWith("-----BEGIN DSA PRIVATE KEY-----"));
        assertEquals(text(call(pub, "to_pem")), text(call(traditional, "public_to_pem")));
        assertEquals(text(call(pub, "public_to_der")), text(call(call(traditional, "public_key"), "to_der")));
        assertEquals("DSA", text(call(pub, "oid")));
        assertTrue(text(call(traditional, "to_text")).contains("pub: " + y));
        assertEquals(y, bigInteger(((RubyHash) call(traditional, "params")).op_aref(context, str("pub_key"))));

        IRubyObject generated = call(dsa, "generate", num(512));
        assertEquals(512, value(generated, "p").bitLength());
        IRubyObject built = call(call(dsa, "new"), "set_pqg", call(generated, "p"), call(generated, "q"), call(generated, "g"));
        assertSame(built, call(built, "set_key", call(generated, "pub_key"), call(generated, "priv_key")));
        IRubyObject copy = call(built, "dup");
        call(built, "priv_key=", runtime.getNil());
        assertTrue(call(copy, "private?").isTrue());
        assertFalse(call(built, "private?").isTrue());
        assertTrue(call(call(dsa, "new", num(512)), "private?").isTrue());
    }

    @Test
    public void signAndVerify() throws Exception {
        IRubyObject key = call(dsa, "generate", num(1024));
        IRubyObject pub = call(key, "public_key");
        IRubyObject hash = bytes(MessageDigest.getInstance("SHA-1").digest("data".getBytes()));
        IRubyObject signature = call(key, "syssign", hash);
        assertTrue(call(pub, "sysverify", hash, signature).isTrue());
        assertFalse(call(pub, "sysverify", bytes(new byte[20]), signature).isTrue());
        IRubyObject raw = call(key, "sign_raw", str("SHA1"), hash);
        assertTrue(call(pub, "verify_raw", runtime.getNil(), raw, hash).isTrue());
        assertFalse(call(pub, "verify_raw", str("SHA1"), raw, bytes(new byte[20])).isTrue());
    }

    @Test
    public void errors() {
        IRubyObject pub = call(call(dsa, "generate", num(512)), "public_key");
        assertRaises("OpenSSL::PKey::DSAError", () -> call(pub, "syssign", str("x")));
        assertRaises("OpenSSL::PKey::DSAError", () -> call(call(dsa, "new"), "public_to_der"));
        assertRaises("OpenSSL::PKey::DSAError", () -> call(dsa, "new", str("garbage")));
    }
}
