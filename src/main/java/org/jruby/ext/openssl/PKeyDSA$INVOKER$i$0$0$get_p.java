/*
 * Exposes PKeyDSA.get_p() as a zero-argument Ruby method. When the runtime calls call, the
 * receiver is cast and get_p's value is returned as is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$get_p extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$get_p(RubyModule implementationClass, Visibility visibility, String name) {
        // The module, visibility and Ruby name go to the superclass first, then the parameter
        // descriptor is recorded before any call can run.
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((PKeyDSA)self).get_p();
    }
}
