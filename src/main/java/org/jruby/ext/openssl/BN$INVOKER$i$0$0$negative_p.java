/*
 * Maps a Ruby call with no arguments onto BN's negative_p, handing over the thread context and
 * returning the result without conversion.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$negative_p extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$negative_p (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	// The cast assumes self is a BN; any other receiver throws ClassCastException before
    	// negative_p is reached.
    	return ((BN)self).negative_p(context);
    }
}
