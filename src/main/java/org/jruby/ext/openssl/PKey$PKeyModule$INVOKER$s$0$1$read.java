/*
 * Exposes PKey.PKeyModule.read as a Ruby-callable method that takes one or two arguments, checks
 * the count, then passes the receiver and whole argument array through.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

// CHECKSTYLE:OFF
@DynamicMethod.Version(version=0)
public class PKey$PKeyModule$INVOKER$s$0$1$read extends JavaMethod.JavaMethodN {
    public PKey$PKeyModule$INVOKER$s$0$1$read(RubyModule cls, Visibility vis, String sName) {
        super(cls, vis, sName);
        setParameterDesc("R");
    }

    public IRubyObject call(final ThreadContext context, final IRubyObject recv, final RubyModule clazz, final String name, final IRubyObject[] args) {
        // Counts outside 1..2, such as zero or three arguments, go to Arity.checkArgumentCount;
        // counts of one or two skip it.
        if (args.length < 1 || args.length > 2) Arity.checkArgumentCount(context.getRuntime(), args, 1, 2);
        // The args array is passed whole, so read always gets one or two elements.
        return PKey.PKeyModule.read(context, recv, args);
    }
}
