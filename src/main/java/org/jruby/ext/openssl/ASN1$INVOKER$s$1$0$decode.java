/*
 * Wraps the static ASN1.decode as a Ruby method that takes exactly one argument and forwards it
 * with the context and receiver.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$1$0$decode extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {
    public ASN1$INVOKER$s$1$0$decode(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("n");
    }
    /**
     * Since this extends JavaMethodOne, the single argument comes in directly rather than inside
     * an array, and klazz and name are unused.
     */
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name, final org.jruby.runtime.builtin.IRubyObject arg0) {
        return ASN1.decode(context, self, arg0);
    }
    
}
