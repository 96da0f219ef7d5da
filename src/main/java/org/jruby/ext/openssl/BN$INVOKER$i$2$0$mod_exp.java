/*
 * Forwards two-argument Ruby calls to BN.mod_exp on the receiver, casting it to BN and keeping the
 * argument order.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$2$0$mod_exp extends JavaMethod.JavaMethodTwo {
    public BN$INVOKER$i$2$0$mod_exp(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n;n");
    }

    /**
     * arg0 and arg1 are passed on here without conversion or checks, and a receiver that is not a
     * BN fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((BN) self).mod_exp(context, arg0, arg1);
    }
}
