/*
 * Dispatches a Ruby call with no arguments to BN's hash, passing the thread context and returning
 * its result as is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$hash extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$hash (RubyModule implClass, Visibility visibility, String name) {
        // implClass, visibility and name go straight to the JavaMethodZero base, whose call
        // signature carries no argument values.
        super(implClass, visibility, name);
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	return ((BN)self).hash(context);
    }
}
