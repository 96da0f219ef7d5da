/*
 * Binds PKCS7.encrypt as a Ruby method taking any number of arguments; call hands the receiver and
 * the full argument array to that static method and returns its result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKCS7$INVOKER$s$0$0$encrypt extends JavaMethodN {
    public PKCS7$INVOKER$s$0$0$encrypt(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // "R" describes one unnamed rest parameter, matching the array form of call.
        setParameterDesc("R");
    }

    public IRubyObject call(ThreadContext context, IRubyObject receiver, RubyModule clazz, String name, IRubyObject[] args) {

        return PKCS7.encrypt(receiver, args);
    }
}
