/*
 * Routes a one-argument Ruby call to the static PKeyDSA.generate, passing the context, the
 * receiver and the argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKeyDSA$INVOKER$s$1$0$generate extends JavaMethodOne {
    public PKeyDSA$INVOKER$s$1$0$generate(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("n");
    }
    /**
     * Here self is passed as an IRubyObject without a cast, so no ClassCastException can arise in
     * this method; generate gets the receiver exactly as given.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return org.jruby.ext.openssl.PKeyDSA.generate(context, self, arg0);
    }
}
