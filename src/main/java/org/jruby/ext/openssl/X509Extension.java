/*
 * Wraps a Bouncy Castle Extension, which holds an object identifier, a DER-encoded value and a
 * critical flag. Ruby code builds one through initialize from a name or dotted oid, while Java
 * code wraps an existing extension with newExtension and reads it back with getExtension. oid and
 * critical? read the wrapped extension, which is null until one of those paths sets it.
 */
package org.jruby.ext.openssl;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Extension: an oid, its DER value and whether it is critical. */
public class X509Extension extends RubyObject {
    private Extension extension;

    public X509Extension(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509Extension(RubyModule mX509) {
        mX509.defineClassUnder("Extension", mX509.getRuntime().getObject(), X509Extension::new).defineAnnotatedMethods(X509Extension.class);
    }

    static X509Extension newExtension(Ruby runtime, Extension extension) {
        X509Extension result = new X509Extension(runtime, OpenSSL.classAt(runtime, "X509::Extension"));
        result.extension = extension;
        return result;
    }

    Extension getExtension() {
        return extension;
    }

    @JRubyMethod(required = 2, optional = 1)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        // The name is turned into a dotted oid by ASN1.ObjectId.oidOf, the same table
        // X509Name.parse uses.
        ASN1ObjectIdentifier oid = new ASN1ObjectIdentifier(ASN1.ObjectId.oidOf(context.runtime, args[0].asJavaString()));
        // The extension is critical only when a third argument is given and truthy, so a
        // two-argument call builds a non-critical one; the second argument's bytes become the
        // value as they are.
        extension = new Extension(oid, args.length > 2 && args[2].isTrue(), ((RubyString) args[1]).getBytes());
        return this;
    }

    @JRubyMethod
    public IRubyObject oid(ThreadContext context) {
        String[] names = ASN1.ObjectId.lookup(extension.getExtnId().getId());
        // Uses the second entry of the lookup result when the oid is known and falls back to the
        // dotted string, so an unregistered 1.2.3.4.5 comes back unchanged.
        return context.runtime.newString(names != null ? names[1] : extension.getExtnId().getId());
    }

    @JRubyMethod(name = "critical?")
    public IRubyObject critical_p(ThreadContext context) {
        return context.runtime.newBoolean(extension.isCritical());
    }
}
