/*
 * Routes a Ruby call with one argument to BN's bit_set_p, passing the thread context and that
 * argument, and returns its result as is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$1$0$bit_set_p extends JavaMethod.JavaMethodOne {
	public BN$INVOKER$i$1$0$bit_set_p (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("n");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name, final IRubyObject arg0)	{
    	// arg0 reaches bit_set_p exactly as the caller gave it; any range or type rule is left to
    	// that method.
    	return ((BN)self).bit_set_p(context,arg0);
    }
}
