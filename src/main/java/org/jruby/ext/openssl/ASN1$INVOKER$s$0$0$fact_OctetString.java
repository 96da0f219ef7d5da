/*
 * Exposes ASN1.fact_OctetString as a Ruby method taking a variable argument list, and hands it the
 * receiver along with all the arguments.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_OctetString extends JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_OctetString(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The arguments are neither counted nor converted here, so fact_OctetString is the only
        // place where their number and types are checked.
        return ASN1.fact_OctetString(context, self, args);
    }
}
