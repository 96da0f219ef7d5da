/*
 * Exposes the static BN.pseudo_rand as a variable-arity Ruby method, passing the receiver and the
 * argument array unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$s$0$0$pseudo_rand extends JavaMethod.JavaMethodN {
    public BN$INVOKER$s$0$0$pseudo_rand(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("R");
    }

    /**
     * Unlike the instance handles, this call applies no BN cast, makes no arity check and forwards
     * no context.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        return BN.pseudo_rand(self, args);
    }
}
