/*
 * Maps the Ruby size method, called with no arguments, onto ASN1.Constructive.size and returns its
 * result directly.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$Constructive$INVOKER$i$0$0$size extends JavaMethodZero {
    public ASN1$Constructive$INVOKER$i$0$0$size(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // self must be an ASN1.Constructive, because the unchecked cast throws ClassCastException
        // otherwise; the context is the only value forwarded.
        return ((ASN1.Constructive)self).size(context);
    }
}
