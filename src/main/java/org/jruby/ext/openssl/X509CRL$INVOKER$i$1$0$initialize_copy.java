/*
 * Binds a one-argument Ruby call to X509CRL.initialize_copy, handing it the object being copied
 * from and returning its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509CRL$INVOKER$i$1$0$initialize_copy extends JavaMethod.JavaMethodOne {

    public X509CRL$INVOKER$i$1$0$initialize_copy(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        // The one-letter descriptor stands for the single positional argument that call accepts.
        this.setParameterDesc("n");
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        // The receiver must be an X509CRL or the cast throws; arg0 is not checked here and no
        // context is forwarded.
        return ((X509CRL) self).initialize_copy(arg0);
    }

}
