/*
 * Binds a zero-argument Ruby call of to_der to the Java to_der method of ASN1.ASN1Data, passing
 * only the thread context and returning the method's result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$ASN1Data$INVOKER$i$0$0$to_der extends JavaMethodZero {
    public ASN1$ASN1Data$INVOKER$i$0$0$to_der(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The receiver is cast without a check, so a self that is not an ASN1.ASN1Data fails here
        // with a ClassCastException.
        return ((ASN1.ASN1Data)self).to_der(context);
    }
}
