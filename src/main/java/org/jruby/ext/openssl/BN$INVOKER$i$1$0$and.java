/*
 * Forwards a Ruby call with one argument to BN's and, handing over the thread context and the
 * argument and returning whatever it yields.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$1$0$and extends JavaMethod.JavaMethodOne {
	public BN$INVOKER$i$1$0$and (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("n");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name, final IRubyObject arg0)	{
    	// The receiver must be a BN; otherwise this cast throws ClassCastException before and is
    	// reached.
    	return ((BN)self).and(context,arg0);
    }
}
