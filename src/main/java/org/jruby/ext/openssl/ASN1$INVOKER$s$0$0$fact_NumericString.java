/*
 * Binds ASN1.fact_NumericString to a Ruby method with a variable argument list, forwarding the
 * context, the receiver and the argument array.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_NumericString extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_NumericString(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The array is passed on whatever its length, so fact_NumericString must validate both the
        // count and the content of the arguments.
        return ASN1.fact_NumericString(context, self, args);
    }
}
