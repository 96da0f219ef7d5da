/*
 * Binds PKCS7.read_smime as a Ruby method of exactly one argument, forwarding the receiver and
 * that argument to the static method and returning its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKCS7$INVOKER$s$1$0$read_smime extends JavaMethodOne {
    public PKCS7$INVOKER$s$1$0$read_smime(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // "n" describes a single unnamed required parameter, in line with the one-argument
        // JavaMethodOne base.
        setParameterDesc("n");
    }

    public IRubyObject call(ThreadContext context, IRubyObject receiver, RubyModule clazz, String name, IRubyObject arg0) {

        return PKCS7.read_smime(receiver, arg0);
    }
}
