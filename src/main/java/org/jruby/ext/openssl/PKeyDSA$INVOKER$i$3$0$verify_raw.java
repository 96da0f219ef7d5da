/*
 * Routes a three-argument Ruby call to PKeyDSA.verify_raw: the receiver is cast to PKeyDSA, and
 * arg0, arg1 and arg2 are passed in that order with no thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodThree;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKeyDSA$INVOKER$i$3$0$verify_raw extends JavaMethodThree {
    public PKeyDSA$INVOKER$i$3$0$verify_raw(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("n;n;n");
    }
    /**
     * The result of verify_raw is returned unchanged; a receiver of another type fails the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2) {
        return ((org.jruby.ext.openssl.PKeyDSA)self).verify_raw(arg0, arg1, arg2);
    }
}
