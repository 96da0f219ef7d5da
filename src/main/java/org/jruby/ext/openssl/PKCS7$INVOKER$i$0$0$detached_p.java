/*
 * Dispatches a zero-argument Ruby call to PKCS7.detached_p(). The receiver is cast and the
 * method's IRubyObject result is returned as is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKCS7$INVOKER$i$0$0$detached_p extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {

    public PKCS7$INVOKER$i$0$0$detached_p(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // The empty string marks the method as parameterless when Ruby code inspects its
        // parameters.
        setParameterDesc("");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name) {
        return ((PKCS7)self).detached_p();
    }
}
