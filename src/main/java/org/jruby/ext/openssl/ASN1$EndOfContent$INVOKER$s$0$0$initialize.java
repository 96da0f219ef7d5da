/*
 * Binds a zero-argument Ruby initialize on EndOfContent to the static
 * ASN1.EndOfContent.initialize, which receives the receiver as an explicit argument instead of
 * being called on a cast instance.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$EndOfContent$INVOKER$s$0$0$initialize extends JavaMethodZero {
    public ASN1$EndOfContent$INVOKER$s$0$0$initialize(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // No cast is made here, so any receiver type reaches the static method unchanged.
        return ASN1.EndOfContent.initialize(context, self);
    }
}
