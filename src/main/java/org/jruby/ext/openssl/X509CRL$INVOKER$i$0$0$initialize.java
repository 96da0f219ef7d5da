/*
 * Routes a Ruby initialize call with any number of arguments and an optional block to
 * X509CRL.initialize, passing the context, argument array and block through as received.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509CRL$INVOKER$i$0$0$initialize extends JavaMethod.JavaMethodNBlock {

    public X509CRL$INVOKER$i$0$0$initialize(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        // The descriptor differs from the zero-argument invokers because call takes an argument
        // array.
        this.setParameterDesc("R");
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args, Block block) {
        // No count check happens here, so the argument array, possibly empty, reaches
        // X509CRL.initialize as is.
        return ((X509CRL) self).initialize(context, args, block);
    }

}
