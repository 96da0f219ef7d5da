/*
 * Connects a zero-argument Ruby to_der call to ASN1.Constructive.to_der, casting the receiver to
 * that subclass type rather than to ASN1.ASN1Data.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$Constructive$INVOKER$i$0$0$to_der extends JavaMethodZero {
    public ASN1$Constructive$INVOKER$i$0$0$to_der(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // An empty descriptor tells parameter introspection that the method takes no parameters.
        this.setParameterDesc("");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((ASN1.Constructive)self).to_der(context);
    }
}
