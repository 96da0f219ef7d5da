/*
 * Connects a variable-argument Ruby call to the static ASN1.fact_IA5String, forwarding the
 * receiving object and every argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_IA5String extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_IA5String(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The array passes through without a length check, so fact_IA5String receives zero, one or
        // many arguments exactly as given.
        return ASN1.fact_IA5String(context, self, args);
    }
}
