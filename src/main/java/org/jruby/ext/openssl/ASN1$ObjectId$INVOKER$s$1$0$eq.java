/*
 * Routes one-argument Ruby calls to the static ASN1.ObjectId.eq, passing the context, the receiver
 * and the operand it is compared against.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$ObjectId$INVOKER$s$1$0$eq extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public ASN1$ObjectId$INVOKER$s$1$0$eq(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("n");
    }
    /**
     * The operand is forwarded without type checks, so eq alone decides how an argument that is
     * not an ObjectId is treated.
     */
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name, final org.jruby.runtime.builtin.IRubyObject arg0) {
        return ASN1.ObjectId.eq(context, self, arg0);
    }
    
}
