/*
 * Gives Ruby a parameterless method backed by PKCS7.recipients(). call casts the receiver and
 * returns the method's result without any further handling.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKCS7$INVOKER$i$0$0$recipients extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {

    public PKCS7$INVOKER$i$0$0$recipients(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name) {
        // The cast makes a PKCS7 receiver a precondition; any other type fails with
        // ClassCastException.
        return ((PKCS7)self).recipients();
    }
}
