/*
 * Routes a Ruby call with no arguments to BN's one_p, passing the thread context and returning its
 * result as is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$0$one_p extends JavaMethod.JavaMethodZero {
	public BN$INVOKER$i$0$0$one_p (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name)	{
    	// The cast requires self to be a BN; any other receiver throws ClassCastException before
    	// one_p runs.
    	return ((BN)self).one_p(context);
    }
}
