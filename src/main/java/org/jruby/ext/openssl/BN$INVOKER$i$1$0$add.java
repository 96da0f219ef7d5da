/*
 * Binds a Ruby call with one argument to BN's add, passing the thread context and that argument
 * and returning the result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$1$0$add extends JavaMethod.JavaMethodOne {
	public BN$INVOKER$i$1$0$add (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("n");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name, final IRubyObject arg0)	{
    	// arg0 is passed on as received, with no conversion or type check in this method.
    	return ((BN)self).add(context,arg0);
    }
}
