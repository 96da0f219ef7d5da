/*
 * Presents ASN1.fact_Enumerated to Ruby as a method taking a variable argument list, forwarding
 * the receiver together with all the arguments.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_Enumerated extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_Enumerated(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // Argument counts are not checked at this point, so fact_Enumerated sees exactly the array
        // the caller built, whatever its length.
        return ASN1.fact_Enumerated(context, self, args);
    }
}
