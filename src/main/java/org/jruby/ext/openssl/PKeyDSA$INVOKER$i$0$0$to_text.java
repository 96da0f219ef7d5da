/*
 * Exposes PKeyDSA.to_text() as a zero-argument Ruby method. The cast receiver's result returns to
 * the runtime unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$to_text extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$to_text(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The context, clazz and name are unused. The cast throws ClassCastException if the
        // receiver is not a PKeyDSA.
        return ((PKeyDSA)self).to_text();
    }
}
