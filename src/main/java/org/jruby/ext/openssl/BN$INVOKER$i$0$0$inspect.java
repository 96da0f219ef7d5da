/*
 * Routes a Ruby call with no arguments to BN's inspect and returns its result; the thread context
 * is not passed on.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$inspect extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$inspect (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	// The cast requires self to be a BN; a receiver of any other class throws
    	// ClassCastException here.
    	return ((BN)self).inspect();
    }
}
