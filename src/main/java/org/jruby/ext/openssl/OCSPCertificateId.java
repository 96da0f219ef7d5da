/*
 * Builds an OCSP certificate ID on top of Bouncy Castle's CertificateID in one of two ways: by
 * parsing DER bytes, or by hashing an issuer certificate with a chosen digest and taking a subject
 * certificate's serial number. createOCSP defines the OCSP module, its OCSPError class and this
 * class. getCertificateID passes the wrapped ID to other Java code in the package. Failures in
 * parsing or in digest lookup are raised as OCSP::OCSPError.
 */
package org.jruby.ext.openssl;

import org.bouncycastle.asn1.ocsp.CertID;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::OCSP::CertificateId: a certificate's serial with the hashes of its issuer's name and key. */
public class OCSPCertificateId extends RubyObject {
    /**
     * Null until one of the initialize forms succeeds.
     */
    private CertificateID id;

    public OCSPCertificateId(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createOCSP(RubyModule mOpenSSL, RubyClass openSSLError) {
        RubyModule mOCSP = mOpenSSL.defineModuleUnder("OCSP");
        mOCSP.defineClassUnder("OCSPError", openSSLError, null);
        mOCSP.defineClassUnder("CertificateId", mOpenSSL.getRuntime().getObject(), OCSPCertificateId::new)
                .defineAnnotatedMethods(OCSPCertificateId.class);
    }

    CertificateID getCertificateID() {
        return id;
    }

    @JRubyMethod
    public IRubyObject initialize(ThreadContext context, IRubyObject der) {
        try {
            // Any runtime failure while reading the ASN.1, such as malformed bytes, is reported as
            // OCSPError with the library's message appended.
            id = new CertificateID(CertID.getInstance(((RubyString) der).getBytes()));
        } catch (RuntimeException e) {
            throw OpenSSL.newError(context.runtime, "OCSP::OCSPError", "could not read the certificate id: " + e.getMessage());
        }
        return this;
    }

    @JRubyMethod
    public IRubyObject initialize(ThreadContext context, IRubyObject subject, IRubyObject issuer) {
        // With no digest given, the call delegates to the three-argument form with SHA1.
        return initialize(context, subject, issuer, context.runtime.newString("SHA1"));
    }

    @JRubyMethod
    public IRubyObject initialize(ThreadContext context, IRubyObject subject, IRubyObject issuer, IRubyObject digest) {
        Ruby runtime = context.runtime;
        if (!(subject instanceof X509Cert) || !(issuer instanceof X509Cert)) {
            throw runtime.newTypeError("OpenSSL::X509::Certificate expected");
        }
        try {
            // The digest calculator hashes the issuer's name and public key; only the serial
            // number comes from the subject certificate.
            id = new CertificateID(new JcaDigestCalculatorProviderBuilder().build()
                    .get(PKey.digestAlgorithm(PKey.digestName(runtime, digest))),
                    ((X509Cert) issuer).getHolder(), ((X509Cert) subject).getHolder().getSerialNumber());
        } catch (org.bouncycastle.operator.OperatorCreationException | org.bouncycastle.cert.ocsp.OCSPException e) {
            throw OpenSSL.newError(runtime, "OCSP::OCSPError", e.getMessage());
        }
        return this;
    }
}
