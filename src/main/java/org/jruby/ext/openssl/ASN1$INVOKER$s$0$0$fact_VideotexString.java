/*
 * Makes the static ASN1.fact_VideotexString callable from Ruby, passing each call's context,
 * receiver and argument array straight through.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_VideotexString extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    /**
     * Each instance is tied to one implementing module, visibility and Ruby method name, which the
     * superclass constructor keeps.
     */
    public ASN1$INVOKER$s$0$0$fact_VideotexString(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("R");
    }
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name, final org.jruby.runtime.builtin.IRubyObject[] args) {
        return ASN1.fact_VideotexString(context, self, args);
    }
    
}
