/*
 * Routes a one-argument Ruby set_p call to PKeyDSA.set_p. The single value is forwarded and the
 * setter's result is returned.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$1$0$set_p extends JavaMethodOne {
    
    public PKeyDSA$INVOKER$i$1$0$set_p(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("n");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // Nothing validates arg0 here, so it reaches set_p exactly as the caller passed it.
        return ((PKeyDSA)self).set_p(arg0);
    }
}
