/*
 * Connects a Ruby call with no arguments to BN's num_bits: the receiver is cast to BN, the thread
 * context is passed on and the result is returned unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$num_bits extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$num_bits (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	// Casting fails with ClassCastException for a receiver of another class.
    	return ((BN)self).num_bits(context);
    }
}
