/*
 * Routes a zero-argument Ruby call to get_e on the receiving PKeyRSA and returns its result
 * unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * JRuby generated method invoker.
 */
@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$i$0$0$get_e extends JavaMethodZero {

    /**
     * Binds the invoker to the given module, visibility and method name; the empty description
     * matches zero arguments.
     */
    public PKeyRSA$INVOKER$i$0$0$get_e(org.jruby.RubyModule target, org.jruby.runtime.Visibility visibility, String name) {
        super(target, visibility, name);
        setParameterDesc("");
    }

    /**
     * A receiver that is not a PKeyRSA throws ClassCastException; context, clazz and name are not
     * used.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
         return ((PKeyRSA)self).get_e();
    }
}
