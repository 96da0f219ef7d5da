/*
 * Dispatches a Ruby each call on a Constructive to its Java each method, forwarding the caller's
 * block along with the thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZeroBlock;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$Constructive$INVOKER$i$0$0$each extends JavaMethodZeroBlock {
    public ASN1$Constructive$INVOKER$i$0$0$each(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, Block block) {
        // No block check happens here, so a call made without a block still reaches each with
        // whatever Block value the runtime passed.
        return ((ASN1.Constructive)self).each(context, block);
    }
}
