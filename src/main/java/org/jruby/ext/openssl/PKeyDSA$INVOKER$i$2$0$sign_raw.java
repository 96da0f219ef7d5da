/*
 * Routes a two-argument Ruby call to PKeyDSA.sign_raw: the receiver is cast to PKeyDSA, and the
 * context plus both arguments are handed over in the order received.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodTwo;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKeyDSA$INVOKER$i$2$0$sign_raw extends JavaMethodTwo {
    public PKeyDSA$INVOKER$i$2$0$sign_raw(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("n;n");
    }
    /**
     * Argument order is kept, arg0 then arg1; a receiver that is not a PKeyDSA throws
     * ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((org.jruby.ext.openssl.PKeyDSA)self).sign_raw(context, arg0, arg1);
    }
}
