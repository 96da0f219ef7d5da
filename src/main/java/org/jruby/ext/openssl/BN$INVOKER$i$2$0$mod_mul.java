/*
 * Binds BN.mod_mul to Ruby as a two-argument instance method, delegating each call with the thread
 * context and both arguments.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$2$0$mod_mul extends JavaMethod.JavaMethodTwo {
    /**
     * Stores the owning module, visibility and name through the superclass, then records the
     * two-part parameter descriptor.
     */
    public BN$INVOKER$i$2$0$mod_mul(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n;n");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((BN) self).mod_mul(context, arg0, arg1);
    }
}
