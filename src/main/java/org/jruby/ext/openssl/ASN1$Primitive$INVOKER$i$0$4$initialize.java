/*
 * Runs ASN1.Primitive's instance initialize on the receiver with up to four arguments and rejects
 * larger counts before the call.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$Primitive$INVOKER$i$0$4$initialize extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public ASN1$Primitive$INVOKER$i$0$4$initialize(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("R");
    }
    /**
     * Self must be an ASN1.Primitive for the cast below to succeed, and the argument array is
     * passed along without being copied.
     */
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name, final org.jruby.runtime.builtin.IRubyObject[] args) {
        // Only the over-four case needs checking, because counts from zero to four already fit
        // 0..4. For example, five arguments make checkArgumentCount raise an argument error, while
        // three go straight to initialize.
        if (args.length > 4) { org.jruby.runtime.Arity.checkArgumentCount(context.getRuntime(), args, 0, 4); }
        return ((ASN1.Primitive) self).initialize(context, args);
    }
    
}
