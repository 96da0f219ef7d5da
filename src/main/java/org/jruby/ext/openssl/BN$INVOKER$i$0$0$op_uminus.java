/*
 * Binds a Ruby call with no arguments to BN's op_uminus, handing over the thread context and
 * returning the result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$op_uminus extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$op_uminus (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        // The empty description matches the JavaMethodZero base, whose call receives no argument
        // values.
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	return ((BN)self).op_uminus(context);
    }
}
