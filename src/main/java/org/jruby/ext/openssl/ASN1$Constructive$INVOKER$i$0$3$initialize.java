/*
 * Takes a Ruby initialize call on a Constructive with a variable argument list, enforces a count
 * of one to four, and passes the whole array on to ASN1.Constructive.initialize.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class ASN1$Constructive$INVOKER$i$0$3$initialize extends JavaMethodN {
    public ASN1$Constructive$INVOKER$i$0$3$initialize(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("R");
    }
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
        // The count check runs only when the length is out of range, and there it raises a Ruby
        // argument error: 0 or 5 arguments fail, while 1 through 4 go straight on.
        if (args.length < 1 || args.length > 4) Arity.checkArgumentCount(context.getRuntime(), args, 1, 4);
        return ((ASN1.Constructive)self).initialize(context, args);
    }
}
