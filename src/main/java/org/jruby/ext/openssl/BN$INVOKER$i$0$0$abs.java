/*
 * Exposes BN's abs as a Ruby method that takes no arguments: call casts the receiver to BN and
 * returns whatever abs yields for the current thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$abs extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$abs (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	// A receiver that is not a BN makes this cast throw ClassCastException before abs runs.
    	return ((BN)self).abs(context);
    }
}
