/*
 * Invokes the instance method to_der on the receiver, which must be an ASN1.Primitive, and passes
 * the current thread context.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$Primitive$INVOKER$i$0$0$to_der extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public ASN1$Primitive$INVOKER$i$0$0$to_der(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("");
    }
    /**
     * The cast throws ClassCastException if self is not an ASN1.Primitive, and klazz and name play
     * no part in the call.
     */
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name) {
        return ((ASN1.Primitive) self).to_der(context);
    }
    
}
