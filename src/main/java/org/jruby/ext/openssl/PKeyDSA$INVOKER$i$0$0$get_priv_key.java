/*
 * Connects a zero-argument Ruby call to PKeyDSA.get_priv_key(), forwarding the receiver and
 * returning its result without change.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$get_priv_key extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$get_priv_key(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // A receiver that is not a PKeyDSA makes this cast throw ClassCastException. Nothing is
        // checked or converted before forwarding.
        return ((PKeyDSA)self).get_priv_key();
    }
}
