/*
 * Connects a zero-argument Ruby call to PKeyDSA.get_pub_key(). The receiver is cast and that
 * method's result is handed straight back to the runtime.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$get_pub_key extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$get_pub_key(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The context, clazz and name are unused. Any exception from get_pub_key propagates to the
        // Ruby caller unchanged.
        return ((PKeyDSA)self).get_pub_key();
    }
}
