/*
 * Binds a Ruby method with any number of arguments to the static ASN1.fact_GeneralString, passing
 * the receiver and the argument array through.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_GeneralString extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_GeneralString(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // Because nothing limits the array length here, any validation of the arguments happens
        // inside fact_GeneralString.
        return ASN1.fact_GeneralString(context, self, args);
    }
}
