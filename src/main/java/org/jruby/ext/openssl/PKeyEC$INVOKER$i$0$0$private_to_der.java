/*
 * Routes a zero-argument Ruby call to PKeyEC.private_to_der, casting the receiver to PKeyEC and
 * forwarding only the thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKeyEC$INVOKER$i$0$0$private_to_der extends JavaMethodZero {
    public PKeyEC$INVOKER$i$0$0$private_to_der(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    /**
     * clazz and name are ignored; the result of private_to_der is returned as is, and a receiver
     * that is not a PKeyEC throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((org.jruby.ext.openssl.PKeyEC)self).private_to_der(context);
    }
}
