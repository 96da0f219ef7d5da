/*
 * Binds BN.ucmp to the Ruby runtime as a method taking exactly one argument, passing the receiver,
 * context and argument straight through.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$1$0$ucmp extends JavaMethod.JavaMethodOne {
    /**
     * Registers with the module, visibility and name given by the caller through the superclass,
     * then records the parameter descriptor string.
     */
    public BN$INVOKER$i$1$0$ucmp(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        return ((BN) self).ucmp(context, arg);
    }
}
