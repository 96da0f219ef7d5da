/*
 * Presents the static ASN1.fact_Null to Ruby as a method accepting any number of arguments,
 * passing the receiver and all the arguments on.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_Null extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_Null(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // There is no count check here, so even extra arguments reach fact_Null, which alone
        // decides how to treat them.
        return ASN1.fact_Null(context, self, args);
    }
}
