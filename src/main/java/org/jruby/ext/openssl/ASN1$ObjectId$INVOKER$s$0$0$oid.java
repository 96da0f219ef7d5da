/*
 * Sends zero-argument Ruby calls to the static ASN1.ObjectId.oid, supplying just the thread
 * context and the receiver.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$ObjectId$INVOKER$s$0$0$oid extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public ASN1$ObjectId$INVOKER$s$0$0$oid(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("");
    }
    /**
     * As a JavaMethodZero this overload takes no arguments, and whatever oid returns goes back to
     * the caller unchanged.
     */
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name) {
        return ASN1.ObjectId.oid(context, self);
    }
    
}
