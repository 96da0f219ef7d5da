/*
 * Routes a Ruby call with any number of arguments to private_to_pem on the receiving PKeyRSA,
 * along with the thread context.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * JRuby generated method invoker.
 */
@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$i$0$0$private_to_pem extends JavaMethodN {

    /**
     * Stores "R" as the parameter description, unlike the empty one that the zero-argument
     * invokers use.
     */
    public PKeyRSA$INVOKER$i$0$0$private_to_pem(org.jruby.RubyModule target, org.jruby.runtime.Visibility visibility, String name) {
        super(target, visibility, name);
        setParameterDesc("R");
    }

    /**
     * The args array goes through as it is, so any check on its count happens in private_to_pem; a
     * receiver that is not a PKeyRSA throws ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
         return ((PKeyRSA)self).private_to_pem(context, args);
    }
}
