/*
 * Maps Ruby calls to BN.to_s with zero or one argument: JavaMethodZeroOrOne routes each arity to
 * its own call overload, and that overload calls the BN.to_s taking the same number of arguments.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$to_s extends JavaMethod.JavaMethodZeroOrOne {
    public BN$INVOKER$i$to_s(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("R");
    }

    /**
     * With no argument this calls the parameterless BN.to_s, and neither overload passes the
     * thread context on.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((BN) self).to_s();
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        return ((BN) self).to_s(arg);
    }
}
