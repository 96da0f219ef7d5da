/*
 * Represents a distinguished name as a Bouncy Castle X500Name and converts it to and from
 * slash-separated text. parse builds a new name from text, to_s writes one back in the same
 * format, and newName wraps a name taken from elsewhere, such as a certificate subject. Both
 * directions go through the ASN1.ObjectId table, so attribute names and oids map the same way each
 * time.
 */
package org.jruby.ext.openssl;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Name: a distinguished name, written "/CN=a/O=b". */
public class X509Name extends RubyObject {
    /**
     * Starts with no RDNs, so an instance made by plain new prints as an empty string.
     */
    private X500Name name = new X500Name(new RDN[0]);

    public X509Name(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509Name(RubyModule mX509) {
        mX509.defineClassUnder("Name", mX509.getRuntime().getObject(), X509Name::new).defineAnnotatedMethods(X509Name.class);
    }

    static X509Name newName(Ruby runtime, X500Name name) {
        X509Name result = new X509Name(runtime, OpenSSL.classAt(runtime, "X509::Name"));
        result.name = name;
        return result;
    }

    X500Name getX500Name() {
        return name;
    }

    @JRubyMethod(meta = true)
    public static IRubyObject parse(ThreadContext context, IRubyObject self, IRubyObject text) {
        X500NameBuilder builder = new X500NameBuilder();
        // Splitting "/CN=a/O=b" yields "", "CN=a" and "O=b"; the leading empty piece, and any from
        // doubled slashes, is skipped.
        for (String part : text.asJavaString().split("/")) {
            if (part.isEmpty()) continue;
            // Only the first '=' splits, so "CN=a=b" gives attribute CN with value "a=b"; a piece
            // with no '=' at all raises TypeError.
            int eq = part.indexOf('=');
            if (eq < 0) throw context.runtime.newTypeError("invalid name part: " + part);
            builder.addRDN(new ASN1ObjectIdentifier(ASN1.ObjectId.oidOf(context.runtime, part.substring(0, eq))), part.substring(eq + 1));
        }
        // Allocates through the receiving class, so parse called on a subclass returns an instance
        // of that subclass.
        X509Name result = (X509Name) ((RubyClass) self).allocate();
        result.name = builder.build();
        return result;
    }

    @JRubyMethod
    public IRubyObject to_s(ThreadContext context) {
        StringBuilder out = new StringBuilder();
        for (RDN rdn : name.getRDNs()) {
            // Each attribute of a multi-valued RDN gets its own slash segment, so the output stays
            // flat.
            for (AttributeTypeAndValue pair : rdn.getTypesAndValues()) {
                String[] names = ASN1.ObjectId.lookup(pair.getType().getId());
                // Values are cast to ASN1String, which the string values added by the builder
                // satisfy; attribute types with no lookup entry print as their dotted oid.
                out.append('/').append(names != null ? names[1] : pair.getType().getId()).append('=')
                        .append(((ASN1String) pair.getValue()).getString());
            }
        }
        return context.runtime.newString(out.toString());
    }
}
