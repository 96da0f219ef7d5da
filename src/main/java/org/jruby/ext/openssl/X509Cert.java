/*
 * Wraps a parsed Bouncy Castle certificate holder as a Ruby certificate. Ruby code creates one
 * with new, where initialize parses a string, while Java code that already has a holder uses
 * newCert; getHolder passes the holder on, for example to a store. subject and serial read from
 * the holder and expect one of those two paths to have set it.
 */
package org.jruby.ext.openssl;

import org.bouncycastle.cert.X509CertificateHolder;
import org.jruby.Ruby;
import org.jruby.RubyBignum;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Certificate: a certificate read from PEM or DER. */
public class X509Cert extends RubyObject {
    /**
     * Stays null until initialize or newCert sets it; subject and serial dereference it without a
     * check.
     */
    private X509CertificateHolder holder;

    public X509Cert(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509Cert(RubyModule mX509, RubyClass openSSLError) {
        mX509.defineClassUnder("Certificate", mX509.getRuntime().getObject(), X509Cert::new).defineAnnotatedMethods(X509Cert.class);
        // CertificateError subclasses the given error class; initialize raises it for input it
        // cannot read.
        mX509.defineClassUnder("CertificateError", openSSLError, null);
    }

    static X509Cert newCert(Ruby runtime, X509CertificateHolder holder) {
        X509Cert cert = new X509Cert(runtime, OpenSSL.classAt(runtime, "X509::Certificate"));
        cert.holder = holder;
        return cert;
    }

    X509CertificateHolder getHolder() {
        return holder;
    }

    @JRubyMethod
    public IRubyObject initialize(ThreadContext context, IRubyObject input) {
        byte[] bytes = ((RubyString) input).getBytes();
        try {
            X509CertificateHolder pem = PKey.readPem(bytes, X509CertificateHolder.class);
            // A null from readPem sends the same bytes to the DER constructor, so both PEM and DER
            // input are accepted.
            holder = pem != null ? pem : new X509CertificateHolder(bytes);
        } catch (Exception e) {
            throw OpenSSL.newError(context.runtime, "X509::CertificateError", "could not read the certificate: " + e.getMessage());
        }
        return this;
    }

    @JRubyMethod
    public IRubyObject subject(ThreadContext context) {
        return X509Name.newName(context.runtime, holder.getSubject());
    }

    @JRubyMethod
    public IRubyObject serial(ThreadContext context) {
        // bignorm yields a Fixnum when the serial fits in a long, otherwise a Bignum.
        return RubyBignum.bignorm(context.runtime, holder.getSerialNumber());
    }
}
