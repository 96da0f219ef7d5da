/*
 * Forwards a Ruby call with any number of arguments to BN's prime_fasttest_p; the whole args array
 * goes over as is, and no thread context is passed.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$prime_fasttest_p extends JavaMethod.JavaMethodN {
	public BN$INVOKER$i$0$0$prime_fasttest_p (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("R");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name, final IRubyObject[] args)	{
    	// No count check happens here, so an empty or long args array reaches prime_fasttest_p
    	// unchanged.
    	return ((BN)self).prime_fasttest_p(args);
    }
}
