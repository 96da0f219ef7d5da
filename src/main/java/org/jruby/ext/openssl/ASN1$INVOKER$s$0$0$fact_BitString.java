/*
 * Makes ASN1.fact_BitString callable from Ruby with a variable argument list, passing the
 * receiving object and every argument straight through.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_BitString extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_BitString(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The array is forwarded as is, with no length check, so fact_BitString alone decides
        // which argument counts it accepts.
        return ASN1.fact_BitString(context, self, args);
    }
}
