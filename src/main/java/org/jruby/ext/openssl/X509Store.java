/*
 * Collects trusted certificates for verification by storing each added Certificate's Bouncy Castle
 * holder in the order it was added. getCertificates hands the live list, not a copy, to other
 * classes in the package.
 */
package org.jruby.ext.openssl;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.cert.X509CertificateHolder;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Store: the trusted certificates a verification chains to. */
public class X509Store extends RubyObject {
    /**
     * Duplicates are kept, and nothing in this class removes entries.
     */
    private final List<X509CertificateHolder> certificates = new ArrayList<>();

    public X509Store(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509Store(RubyModule mX509) {
        mX509.defineClassUnder("Store", mX509.getRuntime().getObject(), X509Store::new).defineAnnotatedMethods(X509Store.class);
    }

    List<X509CertificateHolder> getCertificates() {
        return certificates;
    }

    @JRubyMethod
    public IRubyObject initialize(ThreadContext context) {
        return this;
    }

    @JRubyMethod
    public IRubyObject add_cert(ThreadContext context, IRubyObject cert) {
        // Anything other than a Certificate raises TypeError; returning self lets add_cert calls
        // be chained.
        if (!(cert instanceof X509Cert)) throw context.runtime.newTypeError("OpenSSL::X509::Certificate expected");
        certificates.add(((X509Cert) cert).getHolder());
        return this;
    }
}
