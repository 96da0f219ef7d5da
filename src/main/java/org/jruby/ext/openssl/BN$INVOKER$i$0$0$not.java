/*
 * Lets Ruby code call BN's not with no arguments: call casts the receiver to BN and forwards the
 * thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$not extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$not (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        // The empty parameter description matches the JavaMethodZero call path, which receives no
        // argument values.
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	return ((BN)self).not(context);
    }
}
