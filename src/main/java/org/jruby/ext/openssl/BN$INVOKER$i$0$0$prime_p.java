/*
 * Sends a Ruby call with any number of arguments to BN's prime_p, passing the args array as is
 * without the thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$prime_p extends JavaMethod.JavaMethodN {
	public BN$INVOKER$i$0$0$prime_p (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("R");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name, final IRubyObject[] args)	{
    	// No argument count is checked here; whatever the caller supplies, even nothing, reaches
    	// prime_p in the array.
    	return ((BN)self).prime_p(args);
    }
}
