/*
 * Routes Ruby calls of one, two or three arguments to the PKeyEC.Point.mul overload of the same
 * arity, casting the receiver to PKeyEC.Point and forwarding the thread context in each case.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOneOrTwoOrThree;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKeyEC$Point$INVOKER$i$mul extends JavaMethodOneOrTwoOrThree {
    public PKeyEC$Point$INVOKER$i$mul(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // A single entry covers all accepted argument counts, rather than one entry per argument.
        this.setParameterDesc("R");
    }
    /**
     * The overload that runs is chosen by argument count, and each one keeps arg0, arg1 and arg2
     * in their received order.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2) {
        return ((org.jruby.ext.openssl.PKeyEC.Point)self).mul(context, arg0, arg1, arg2);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((org.jruby.ext.openssl.PKeyEC.Point)self).mul(context, arg0, arg1);
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((org.jruby.ext.openssl.PKeyEC.Point)self).mul(context, arg0);
    }
}
