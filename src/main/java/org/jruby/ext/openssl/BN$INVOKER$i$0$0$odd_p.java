/*
 * Dispatches a Ruby call with no arguments to BN's odd_p, giving it the thread context and
 * returning its result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$odd_p extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$odd_p (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        // An empty parameter description fits the zero-argument call signature this class
        // overrides.
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	return ((BN)self).odd_p(context);
    }
}
