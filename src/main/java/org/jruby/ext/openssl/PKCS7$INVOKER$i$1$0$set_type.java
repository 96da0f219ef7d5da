/*
 * Lets Ruby call PKCS7.set_type with exactly one argument. call casts the receiver, forwards the
 * argument as is and returns set_type's result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKCS7$INVOKER$i$1$0$set_type extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {

    public PKCS7$INVOKER$i$1$0$set_type(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("n");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject arg0) {
        // A receiver that is not a PKCS7 fails at this cast; set_type receives the argument with
        // no type check.
        return ((PKCS7)self).set_type(arg0);
    }
}
