/*
 * Routes a Ruby call to initialize with one, two or three arguments into the
 * OCSPCertificateId.initialize overload that takes the same count, passing the thread context
 * along. Each call override casts the receiver to OCSPCertificateId first, and the instance method
 * builds the result that goes back to Ruby.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class OCSPCertificateId$INVOKER$i$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOneOrTwoOrThree {

    public OCSPCertificateId$INVOKER$i$initialize(org.jruby.RubyModule implementationClass,
            org.jruby.runtime.Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("R");
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context,
            org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name,
            org.jruby.runtime.builtin.IRubyObject arg0) {
        // The cast assumes the receiver is an OCSPCertificateId; any other receiver type throws
        // ClassCastException before initialize runs.
        return ((org.jruby.ext.openssl.OCSPCertificateId) self).initialize(context, arg0);
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context,
            org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name,
            org.jruby.runtime.builtin.IRubyObject arg0, org.jruby.runtime.builtin.IRubyObject arg1,
            org.jruby.runtime.builtin.IRubyObject arg2) {
        // Three arguments keep their order, so arg0 stays first when forwarded.
        return ((org.jruby.ext.openssl.OCSPCertificateId) self).initialize(context, arg0, arg1, arg2);
    }

    @Override
    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context,
            org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule clazz, String name,
            org.jruby.runtime.builtin.IRubyObject arg0, org.jruby.runtime.builtin.IRubyObject arg1) {
        // This two-argument form sits after the three-argument one, but each arity has its own
        // override, so the order of declaration does not matter.
        return ((org.jruby.ext.openssl.OCSPCertificateId) self).initialize(context, arg0, arg1);
    }
}
