/*
 * Exposes PKeyDSA.get_q() as a zero-argument Ruby method, forwarding from call to get_q on the
 * cast receiver.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$get_q extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$get_q(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // Throws ClassCastException when the receiver is not a PKeyDSA. Otherwise the getter's
        // return value passes through untouched.
        return ((PKeyDSA)self).get_q();
    }
}
