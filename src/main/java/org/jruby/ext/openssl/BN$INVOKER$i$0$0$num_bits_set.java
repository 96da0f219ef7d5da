/*
 * Forwards a Ruby call with no arguments to BN's num_bits_set, passing the thread context and
 * returning the result without change.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$num_bits_set extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$num_bits_set (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        // The empty description records that the Ruby method declares no parameters, in line with
        // the JavaMethodZero base.
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	return ((BN)self).num_bits_set(context);
    }
}
