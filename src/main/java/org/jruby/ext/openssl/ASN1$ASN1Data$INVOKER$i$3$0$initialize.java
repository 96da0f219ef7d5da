/*
 * Routes a three-argument Ruby initialize call to ASN1.ASN1Data.initialize, handing the three
 * arguments over in the order the caller gave them.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodThree;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$ASN1Data$INVOKER$i$3$0$initialize extends JavaMethodThree {
    public ASN1$ASN1Data$INVOKER$i$3$0$initialize(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // One entry per positional argument in the descriptor that Ruby parameter introspection
        // reports; the fixed count of three comes from the JavaMethodThree base.
        this.setParameterDesc("n;n;n");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2) {
        return ((ASN1.ASN1Data)self).initialize(context, arg0, arg1, arg2);
    }
}
