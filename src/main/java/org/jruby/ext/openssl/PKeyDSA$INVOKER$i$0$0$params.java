/*
 * Exposes PKeyDSA.params as a zero-argument Ruby method. Unlike the plain getters, it hands the
 * thread context to the target.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$params extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$params(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The ThreadContext is forwarded because params takes it. clazz and name are ignored, and
        // a non-PKeyDSA receiver throws ClassCastException.
        return ((PKeyDSA)self).params(context);
    }
}
