/*
 * Exposes PKCS7.decrypt to Ruby as a method taking a variable argument list. call forwards the
 * thread context together with the raw argument array and returns the result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKCS7$INVOKER$i$0$0$decrypt extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {

    public PKCS7$INVOKER$i$0$0$decrypt(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("R");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject[] args) {
        // No argument count is checked here, so decrypt itself must cope with an array of any
        // length, including an empty one.
        return ((PKCS7)self).decrypt(context, args);
    }
}
