/*
 * Backs Ruby's initialize on BN: call takes an args array, requires one or two entries, then
 * passes the context and the array to BN's initialize and returns its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class BN$INVOKER$i$0$1$initialize extends JavaMethod.JavaMethodN {
	public BN$INVOKER$i$0$1$initialize (RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        setParameterDesc("R");
    }
    @Override
    public IRubyObject call(final ThreadContext context, final IRubyObject self,
            final RubyModule clazz, final String name, final IRubyObject[] args)	{
        // With one or two arguments the check is skipped; with 0 or 3, Arity.checkArgumentCount
        // raises a Ruby ArgumentError, so initialize never receives those counts.
        if (args.length < 1 || args.length > 2) {
            Arity.checkArgumentCount(context.getRuntime(), args, 1, 2);
        }

    	return ((BN)self).initialize(context,args);
    }
}
