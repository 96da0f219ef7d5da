/*
 * Adapts the static ASN1.fact_Sequence to JRuby's method interface so that Ruby calls reach it
 * with their context, receiver and arguments.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$0$0$fact_Sequence extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public ASN1$INVOKER$s$0$0$fact_Sequence(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("R");
    }
    /**
     * However many arguments arrive, they are passed on as one array with no check, and klazz and
     * name are ignored.
     */
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name, final org.jruby.runtime.builtin.IRubyObject[] args) {
        return ASN1.fact_Sequence(context, self, args);
    }
    
}
