/*
 * Routes a one-argument Ruby set_g call to PKeyDSA.set_g. The value is passed as given and the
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
public class PKeyDSA$INVOKER$i$1$0$set_g extends JavaMethodOne {
    
    public PKeyDSA$INVOKER$i$1$0$set_g(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("n");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // arg0 reaches set_g with no conversion or nil check. A non-PKeyDSA receiver throws
        // ClassCastException.
        return ((PKeyDSA)self).set_g(arg0);
    }
}
