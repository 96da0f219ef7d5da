/*
 * Exposes the static BN.rand_range as a one-argument Ruby method, and each call forwards the
 * receiver and the argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$s$1$0$rand_range extends JavaMethod.JavaMethodOne {
    public BN$INVOKER$s$1$0$rand_range(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n");
    }

    /**
     * Returns the result of BN.rand_range directly, with no cast applied to self and no thread
     * context passed on.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        return BN.rand_range(self, arg);
    }
}
