/*
 * Exposes PKeyDSA.oid() as a zero-argument Ruby method. call casts the receiver and returns oid's
 * result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$oid extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$oid(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The cast fails with ClassCastException for a receiver of another class. The context,
        // clazz and name play no part.
        return ((PKeyDSA)self).oid();
    }
}
