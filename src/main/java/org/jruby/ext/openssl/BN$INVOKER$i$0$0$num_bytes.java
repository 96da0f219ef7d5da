/*
 * Exposes BN's num_bytes as a Ruby method with no arguments: the receiver is cast to BN and its
 * result for this thread context is returned.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$num_bytes extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$num_bytes (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	// Any receiver that is not a BN throws ClassCastException at this cast.
    	return ((BN)self).num_bytes(context);
    }
}
