/*
 * Routes variable-arity Ruby calls to the static BN.rand, handing over the receiver and the
 * argument array as received.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$s$0$0$rand extends JavaMethod.JavaMethodN {
    public BN$INVOKER$s$0$0$rand(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("R");
    }

    /**
     * args may be empty or of any length, the same array reference is passed on, and the thread
     * context is not used.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        return BN.rand(self, args);
    }
}
