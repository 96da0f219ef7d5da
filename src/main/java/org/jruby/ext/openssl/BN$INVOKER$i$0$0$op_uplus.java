/*
 * Forwards a Ruby call with no arguments to BN's op_uplus, passing the thread context and
 * returning whatever it yields.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$op_uplus extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$op_uplus (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	// Casting throws ClassCastException when the receiver is not a BN, so op_uplus only ever
    	// sees BN instances.
    	return ((BN)self).op_uplus(context);
    }
}
