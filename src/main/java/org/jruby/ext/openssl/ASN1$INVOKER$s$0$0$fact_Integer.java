/*
 * Wires a Ruby call with a variable argument list to the static ASN1.fact_Integer, forwarding the
 * receiver and the whole array.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_Integer extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_Integer(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The arguments arrive unchecked, so fact_Integer has to handle an empty array as well as
        // a long one.
        return ASN1.fact_Integer(context, self, args);
    }
}
