package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.bouncycastle.asn1.pkcs.DHParameter;
import org.jruby.RubyClass;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class PKeyDHTest extends OpenSSLTestCase {
    private final RubyClass dh = openssl("PKey").getClass("DH");

    private IRubyObject bn(BigInteger value) {
        return call(openssl("BN"), "new", str(value.toString()));
    }

    @Test
    public void agreeOnASecret() throws Exception {
        IRubyObject generated = call(dh, "generate", num(256), num(5));
        DHParameter parameter = DHParameter.getInstance(bytesOf(call(generated, "to_der")));
        BigInteger p = parameter.getP();
        assertEquals(256, p.bitLength());
        assertTrue(p.shiftRight(1).isProbablePrime(50));
        assertEquals(BigInteger.valueOf(5), parameter.getG());
        assertTrue(text(call(generated, "to_pem")).startsWith("-----BEGIN DH PARAMETERS-----"));
        BigInteger alicePrivate = BigInteger.valueOf(987654321);
        BigInteger bobPrivate = BigInteger.valueOf(123456789);
        IRubyObject alice = call(dh, "new");
        assertSame(alice, call(alice, "set_pqg", bn(p), runtime.getNil(), num(5)));
        assertSame(alice, call(alice, "set_key", bn(BigInteger.valueOf(5).modPow(alicePrivate, p)), bn(alicePrivate)));
        IRubyObject bob = call(dh, "new");
        call(bob, "p=", bn(p));
        call(bob, "g=", num(5));
        call(bob, "priv_key=", bn(bobPrivate));
        call(bob, "pub_key=", bn(BigInteger.valueOf(5).modPow(bobPrivate, p)));
        byte[] secret = bytesOf(call(alice, "compute_key", bn(BigInteger.valueOf(5).modPow(bobPrivate, p))));
        assertArrayEquals(secret, bytesOf(call(bob, "compute_key", bn(BigInteger.valueOf(5).modPow(alicePrivate, p)))));
        assertArrayEquals(bytesOf(call(bn(BigInteger.valueOf(5).modPow(alicePrivate.multiply(bobPrivate), p)), "to_s", num(2))), secret);
        IRubyObject copy = call(alice, "dup");
        call(alice, "priv_key=", num(2));
        assertArrayEquals(secret, bytesOf(call(copy, "compute_key", bn(BigInteger.valueOf(5).modPow(bobPrivate, p)))));
    }

    @Test
    public void errors() {
        IRubyObject empty = call(dh, "new");
        assertRaises("OpenSSL::PKey::DHError", () -> call(empty, "compute_key", num(5)));
        IRubyObject noPrivate = call(empty, "set_pqg", num(23), runtime.getNil(), num(5));
        assertRaises("OpenSSL::PKey::DHError", () -> call(noPrivate, "compute_key", num(5)));
        call(noPrivate, "priv_key=", num(6));
        assertRaises("OpenSSL::PKey::DHError", () -> call(noPrivate, "compute_key", num(1)));
        assertRaises("OpenSSL::PKey::DHError", () -> call(noPrivate, "compute_key", num(22)));
        assertEquals(1, bytesOf(call(noPrivate, "compute_key", num(21))).length);
    }
}
