/*
 * Binds the static BN.generate_prime to Ruby with any number of arguments, handing the receiver
 * and the whole argument array straight to it.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$s$0$0$generate_prime extends JavaMethod.JavaMethodN {
    public BN$INVOKER$s$0$0$generate_prime(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("R");
    }

    /**
     * The thread context, clazz and name are dropped, and self is passed without a cast to BN.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        return BN.generate_prime(self, args);
    }
}
