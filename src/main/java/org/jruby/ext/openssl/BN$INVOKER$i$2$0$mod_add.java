/*
 * Exposes BN.mod_add as a Ruby method with two arguments, which the JavaMethodTwo base passes as
 * separate parameters instead of an array.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$2$0$mod_add extends JavaMethod.JavaMethodTwo {
    public BN$INVOKER$i$2$0$mod_add(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("n;n");
    }

    /**
     * Both arguments go to BN.mod_add in the order received, and clazz and name are not read.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1) {
        return ((BN) self).mod_add(context, arg0, arg1);
    }
}
