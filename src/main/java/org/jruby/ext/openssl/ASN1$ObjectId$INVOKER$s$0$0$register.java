/*
 * Binds ASN1.ObjectId.register to Ruby as a variable-argument method that forwards the receiver
 * and the whole argument array.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$ObjectId$INVOKER$s$0$0$register extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public ASN1$ObjectId$INVOKER$s$0$0$register(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("R");
    }
    /**
     * Unlike the ln, oid and sn adapters, this one does not pass the thread context, and no
     * argument count check is done before calling register.
     */
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name, final org.jruby.runtime.builtin.IRubyObject[] args) {
        return ASN1.ObjectId.register(self, args);
    }
    
}
