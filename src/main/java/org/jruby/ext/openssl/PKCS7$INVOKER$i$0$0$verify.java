/*
 * Exposes PKCS7.verify as a Ruby method that accepts a variable argument list. Unlike decrypt and
 * initialize, call hands over only the argument array and leaves out the thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKCS7$INVOKER$i$0$0$verify extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {

    public PKCS7$INVOKER$i$0$0$verify(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("R");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject[] args) {
        // The array is passed through unchecked, so verify must itself handle every argument count
        // it gets, including zero.
        return ((PKCS7)self).verify(args);
    }
}
