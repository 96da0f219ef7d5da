/*
 * Binds the static BN.pseudo_rand_range to a one-argument Ruby method, passing the receiver and
 * the single argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$s$1$0$pseudo_rand_range extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$s$1$0$pseudo_rand_range(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n");
    }

    /**
     * The receiver is forwarded without a cast or check, and the context, clazz and name are
     * unused.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        return BN.pseudo_rand_range(self, arg);
    }
}
