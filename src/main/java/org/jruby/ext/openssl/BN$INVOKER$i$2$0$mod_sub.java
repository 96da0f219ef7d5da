/*
 * Exposes BN.mod_sub as a two-argument Ruby method, and each instance holds only the binding data
 * given to its constructor.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$2$0$mod_sub extends JavaMethod.JavaMethodTwo {
    public BN$INVOKER$i$2$0$mod_sub(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n;n");
    }

    /**
     * Returns the result of BN.mod_sub directly, and a receiver of any other class raises
     * ClassCastException at the cast.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((BN) self).mod_sub(context, arg0, arg1);
    }
}
