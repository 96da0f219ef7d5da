/*
 * Makes the static ASN1.fact_GeneralizedTime callable from Ruby with a variable argument list,
 * forwarding the context, the receiver and all the arguments.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_GeneralizedTime extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_GeneralizedTime(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The arguments are not counted or converted here, so an empty or long array reaches
        // fact_GeneralizedTime unchanged.
        return ASN1.fact_GeneralizedTime(context, self, args);
    }
}
