package org.jruby.ext.openssl;

import static org.jruby.ext.openssl.TestCertificates.pem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.MessageDigest;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class OCSPCertificateIdTest extends OpenSSLTestCase {
    private IRubyObject certificate(X509CertificateHolder holder) throws Exception {
        return call(openssl("X509::Certificate"), "new", bytes(holder.getEncoded()));
    }

    private CertificateID id(IRubyObject... args) {
        return ((OCSPCertificateId) call(openssl("OCSP::CertificateId"), "new", args)).getCertificateID();
    }

    @Test
    public void certificateId() throws Exception {
        KeyPair caKey = TestCertificates.rsaKeyPair();
        X509CertificateHolder ca = TestCertificates.certificate("CN=CA", caKey.getPublic(), "CN=CA", caKey.getPrivate(), 1);
        X509CertificateHolder leaf = TestCertificates.certificate("CN=Leaf", TestCertificates.rsaKeyPair().getPublic(), "CN=CA",
                caKey.getPrivate(), 77);
        byte[] keyBits = ca.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
        IRubyObject caAfterItsKey = call(openssl("X509::Certificate"), "new", str(pem(caKey.getPrivate()) + pem(ca)));
        for (String digest : new String[] { "SHA1", "SHA256" }) {
            MessageDigest md = MessageDigest.getInstance(digest.equals("SHA1") ? "SHA-1" : "SHA-256");
            CertificateID id = digest.equals("SHA1") ? id(certificate(leaf), caAfterItsKey)
                    : id(certificate(leaf), certificate(ca), str(digest));
            assertEquals(BigInteger.valueOf(77), id.getSerialNumber());
            assertArrayEquals(md.digest(ca.getSubject().getEncoded()), id.getIssuerNameHash());
            assertArrayEquals(md.digest(keyBits), id.getIssuerKeyHash());
            CertificateID read = id(bytes(id.toASN1Primitive().getEncoded()));
            assertEquals(id, read);
        }
    }

    @Test
    public void errors() {
        assertRaises("OpenSSL::OCSP::OCSPError", () -> id(bytes(new byte[] { 2, 1, 1 })));
        assertRaises("TypeError", () -> id(str("a"), str("b")));
    }
}
