/*
 * Routes a Ruby initialize call with any number of arguments and an optional block to
 * PKeyDSA.initialize. The context, argument array and block are all passed on as received.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodNBlock;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$initialize extends JavaMethodNBlock {
    
    public PKeyDSA$INVOKER$i$0$0$initialize(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        // No argument count is checked at this layer. The args array and block reach
        // PKeyDSA.initialize exactly as the runtime supplied them.
        return ((PKeyDSA)self).initialize(context, args, block);
    }
}
