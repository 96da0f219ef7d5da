/*
 * Routes a Ruby to_pem call with any number of arguments to PKeyDSA.to_pem. The context and
 * argument array are passed on, and no block is accepted.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$to_pem extends JavaMethodN {
    
    public PKeyDSA$INVOKER$i$0$0$to_pem(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The args array is forwarded unchanged with no count check here. Interpreting the
        // arguments is left to to_pem.
        return ((PKeyDSA)self).to_pem(context, args);
    }
}
