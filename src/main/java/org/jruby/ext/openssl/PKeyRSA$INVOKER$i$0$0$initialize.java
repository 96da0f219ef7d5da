/*
 * Routes a Ruby initialize call to PKeyRSA.initialize, passing along the thread context, the
 * argument array of any length and the block.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodNBlock;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * JRuby generated method invoker.
 */
@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$i$0$0$initialize extends JavaMethodNBlock {

    /**
     * Binds the invoker to the given module, visibility and name, and stores "R" as its
     * description instead of the empty one that zero-argument invokers use.
     */
    public PKeyRSA$INVOKER$i$0$0$initialize(org.jruby.RubyModule target, org.jruby.runtime.Visibility visibility, String name) {
        super(target, visibility, name);
        setParameterDesc("R");
    }

    /**
     * The args array and the block pass through as they are. A receiver that is not a PKeyRSA
     * throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
         return ((PKeyRSA)self).initialize(context, args, block);
    }
}
