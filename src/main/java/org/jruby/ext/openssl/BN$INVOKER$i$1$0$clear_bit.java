/*
 * Sends a Ruby call with one argument to BN's clear_bit, passing only that argument, and returns
 * its result; the thread context is not passed on.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$1$0$clear_bit extends JavaMethod.JavaMethodOne {
	public BN$INVOKER$i$1$0$clear_bit (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("n");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name, final IRubyObject arg0)	{
    	// The cast throws ClassCastException for a receiver that is not a BN, and arg0 is
    	// forwarded unchecked.
    	return ((BN)self).clear_bit(arg0);
    }
}
