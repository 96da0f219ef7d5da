/*
 * Routes a one-argument Ruby set_priv_key call to PKeyDSA.set_priv_key. The argument is passed
 * through and the setter's result is returned.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$1$0$set_priv_key extends JavaMethodOne {
    
    public PKeyDSA$INVOKER$i$1$0$set_priv_key(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("n");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // arg0 is forwarded without conversion. The cast throws ClassCastException if the receiver
        // is not a PKeyDSA.
        return ((PKeyDSA)self).set_priv_key(arg0);
    }
}
