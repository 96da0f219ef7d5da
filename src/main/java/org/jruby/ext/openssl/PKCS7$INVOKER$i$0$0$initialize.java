/*
 * Connects Ruby's initialize to PKCS7.initialize, which runs when a new object is constructed. The
 * thread context and the full argument array, whatever its length, pass straight through.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKCS7$INVOKER$i$0$0$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {

    public PKCS7$INVOKER$i$0$0$initialize(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("R");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject[] args) {
        // The arguments are not counted or converted, so the accepted forms, including zero
        // arguments, are decided entirely inside PKCS7.initialize.
        return ((PKCS7)self).initialize(context, args);
    }
}
