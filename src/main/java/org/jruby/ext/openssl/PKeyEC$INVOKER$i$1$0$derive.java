/*
 * Routes a one-argument Ruby call to PKeyEC.derive, casting the receiver to PKeyEC and passing the
 * thread context together with the single argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKeyEC$INVOKER$i$1$0$derive extends JavaMethodOne {
    public PKeyEC$INVOKER$i$1$0$derive(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("n");
    }
    /**
     * arg0 is passed through unconverted, so any type checks on it are left to derive.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((org.jruby.ext.openssl.PKeyEC)self).derive(context, arg0);
    }
}
