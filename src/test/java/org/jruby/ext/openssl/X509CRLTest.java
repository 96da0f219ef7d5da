package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.security.KeyPair;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.cert.X509CRLHolder;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyTime;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class X509CRLTest extends OpenSSLTestCase {
    private static final String CA = "CN=Test CA,O=Example";
    private static final KeyPair CA_KEY;
    private static final X509CRLHolder SIGNED;
    static {
        try {
            CA_KEY = TestCertificates.rsaKeyPair();
            SIGNED = TestCertificates.crl(CA, CA_KEY.getPrivate(), 3, 7);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    private final RubyClass crlClass = openssl("X509").getClass("CRL");

    private IRubyObject time(long millis) {
        return RubyTime.newTime(runtime, millis);
    }

    private IRubyObject caKey() {
        return call(openssl("PKey"), "read", bytes(CA_KEY.getPrivate().getEncoded()));
    }

    @Test
    public void readCRL() throws Exception {
        IRubyObject crl = call(crlClass, "new", str(TestCertificates.pem(SIGNED)));
        assertEquals(1, integer(call(crl, "version")));
        assertEquals("/CN=Test CA/O=Example", text(call(call(crl, "issuer"), "to_s")));
        assertEquals(time(TestCertificates.NOW), call(crl, "last_update"));
        assertEquals(time(TestCertificates.NOW + 7 * TestCertificates.DAY), call(crl, "next_update"));
        RubyArray revoked = (RubyArray) call(crl, "revoked");
        assertEquals(2, revoked.size());
        assertEquals(7, integer(call(revoked.eltInternal(1), "serial")));
        assertEquals(time(TestCertificates.NOW - 7000), call(revoked.eltInternal(1), "time"));
        RubyArray extensions = (RubyArray) call(crl, "extensions");
        assertEquals("crlNumber", text(call(extensions.eltInternal(0), "oid")));
        assertFalse(call(extensions.eltInternal(0), "critical?").isTrue());
        assertEquals("sha256WithRSAEncryption", text(call(crl, "signature_algorithm")));
        assertArrayEquals(SIGNED.getEncoded(), bytesOf(call(crl, "to_der")));
        IRubyObject fromDer = call(crlClass, "new", bytes(SIGNED.getEncoded()));
        assertTrue(call(crl, "==", fromDer).isTrue());
        assertTrue(text(call(crl, "to_pem")).startsWith("-----BEGIN X509 CRL-----"));
        String dump = text(call(crl, "to_text"));
        assertTrue(dump, dump.contains("Serial Number: 7") && dump.contains("crlNumber") && dump.contains("/CN=Test CA"));
        assertTrue(dump, dump.contains("Last Update: Nov 14 22:13:20 2023 GMT\n    Next Update: Nov 21 22:13:20 2023 GMT"));
        assertTrue(dump, dump.contains("Revocation Date: Nov 14 22:13:13 2023 GMT"));
        assertTrue(text(call(crl, "inspect")).contains("issuer=/CN=Test CA/O=Example, last_update=Nov 14 22:13:20 2023 GMT"));
        assertTrue(call(crl, "verify", caKey()).isTrue());
        assertFalse(call(crl, "verify", call(openssl("PKey::RSA"), "generate", num(1024))).isTrue());
    }

    @Test
    public void editCRL() throws Exception {
        IRubyObject crl = call(crlClass, "new");
        call(crl, "version=", num(1));
        call(crl, "issuer=", call(openssl("X509::Name"), "parse", str("/CN=Edited/O=Org")));
        call(crl, "last_update=", time(TestCertificates.NOW));
        call(crl, "next_update=", time(TestCertificates.NOW + 1000));
        IRubyObject entry = call(openssl("X509::Revoked"), "new");
        call(entry, "serial=", num(42));
        call(entry, "time=", time(1706875200000L));
        call(crl, "add_revoked", entry);
        IRubyObject number = bytes(new ASN1Integer(9).getEncoded());
        call(crl, "add_extension", call(openssl("X509::Extension"), "new", str("crlNumber"), number, runtime.getTrue()));
        IRubyObject copy = call(crl, "dup");
        call(copy, "revoked=", runtime.newArray());
        call(copy, "extensions=", runtime.newArray());
        assertEquals(0, ((RubyArray) call(copy, "revoked")).size());
        assertTrue(text(call(crl, "to_text")).contains("Revocation Date: Feb  2 12:00:00 2024 GMT"));
        CertificateList parsed = CertificateList.getInstance(bytesOf(call(crl, "to_der")));
        assertEquals("CN=Edited,O=Org", parsed.getIssuer().toString());
        assertEquals(BigInteger.valueOf(42), parsed.getRevokedCertificates()[0].getUserCertificate().getValue());
        assertEquals(0, parsed.getSignature().getBytes().length);
        assertTrue(parsed.getTBSCertList().getExtensions().getExtension(org.bouncycastle.asn1.x509.Extension.cRLNumber).isCritical());
        IRubyObject reread = call(crlClass, "new", call(crl, "to_der"));
        assertEquals(42, integer(call(((RubyArray) call(reread, "revoked")).eltInternal(0), "serial")));
        assertEquals(time(TestCertificates.NOW + 1000), call(reread, "next_update"));

        IRubyObject signed = call(crlClass, "new", bytes(SIGNED.getEncoded()));
        call(signed, "add_revoked", entry);
        assertEquals(3, ((RubyArray) call(signed, "revoked")).size());
        assertFalse(call(signed, "verify", caKey()).isTrue());
        assertEquals("sha256WithRSAEncryption", text(call(signed, "signature_algorithm")));
    }

    @Test
    public void errors() {
        IRubyObject crl = call(crlClass, "new");
        assertRaises("OpenSSL::X509::CRLError", () -> call(crlClass, "new", str("not a crl")));
        assertRaises("OpenSSL::X509::CRLError", () -> call(crl, "to_der"));
        assertRaises("TypeError", () -> call(crl, "issuer=", str("/CN=x")));
        assertRaises("TypeError", () -> call(crl, "add_revoked", str("x")));
        assertRaises("TypeError", () -> call(crl, "extensions=", runtime.newArray(str("x"))));
        assertRaises("OpenSSL::X509::CertificateError", () -> call(openssl("X509::Certificate"), "new", str("garbage")));
    }
}
