package org.jruby.ext.openssl;

import java.io.StringWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLNumber;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Keys, certificates and CRLs made for the tests. */
final class TestCertificates {
    static final long NOW = 1700000000000L;
    static final long DAY = 86400000L;

    private TestCertificates() {
    }

    static KeyPair rsaKeyPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    static X509CertificateHolder certificate(String subject, PublicKey key, String issuer, PrivateKey issuerKey, long serial)
            throws Exception {
        return certificate(subject, key, issuer, issuerKey, serial, NOW + 3650 * DAY);
    }

    /** A certificate valid from a day before NOW until notAfter. */
    static X509CertificateHolder certificate(String subject, PublicKey key, String issuer, PrivateKey issuerKey, long serial,
            long notAfter) throws Exception {
        return new JcaX509v3CertificateBuilder(new X500Name(issuer), BigInteger.valueOf(serial), new Date(NOW - DAY),
                new Date(notAfter), new X500Name(subject), key)
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey));
    }

    /** A v2 CRL with the revoked serials and a CRL number extension. */
    static X509CRLHolder crl(String issuer, PrivateKey key, long... serials) throws Exception {
        X509v2CRLBuilder builder = new X509v2CRLBuilder(new X500Name(issuer), new Date(NOW));
        builder.setNextUpdate(new Date(NOW + 7 * DAY));
        for (long serial : serials) builder.addCRLEntry(BigInteger.valueOf(serial), new Date(NOW - serial * 1000), CRLReason.keyCompromise);
        builder.addExtension(Extension.cRLNumber, false, new CRLNumber(BigInteger.valueOf(5)));
        return builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(key));
    }

    static String pem(Object object) throws Exception {
        StringWriter out = new StringWriter();
        try (JcaPEMWriter writer = new JcaPEMWriter(out)) {
            writer.writeObject(object);
        }
        return out.toString();
    }
}
