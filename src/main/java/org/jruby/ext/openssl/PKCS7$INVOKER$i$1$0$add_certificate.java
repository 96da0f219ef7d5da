/*
 * Binds a one-argument Ruby method to PKCS7.add_certificate. call casts the receiver, passes the
 * single argument through without conversion and returns the method's result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKCS7$INVOKER$i$1$0$add_certificate extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {

    public PKCS7$INVOKER$i$1$0$add_certificate(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // The descriptor "n" records one required parameter that has no name, matching the fixed
        // arity of one.
        setParameterDesc("n");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject arg0) {
        return ((PKCS7)self).add_certificate(arg0);
    }
}
