/*
 * Routes one-argument Ruby calls to BN.xor, and the handle holds no state beyond what its
 * JavaMethodOne superclass stores at construction.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$1$0$xor extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$i$1$0$xor(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n");
    }

    /**
     * The result comes back unchanged from BN.xor, and self must be a BN instance or the cast
     * throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        return ((BN) self).xor(context, arg);
    }
}
