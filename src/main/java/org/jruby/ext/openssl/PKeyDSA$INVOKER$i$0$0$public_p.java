/*
 * Exposes PKeyDSA.public_p() as a zero-argument Ruby method, forwarding the cast receiver and
 * returning the result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$public_p extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$public_p(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The context, clazz and name are ignored. A receiver of another class makes the cast
        // throw ClassCastException.
        return ((PKeyDSA)self).public_p();
    }
}
