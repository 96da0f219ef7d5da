/*
 * Binds a zero-argument Ruby call to X509CRL.signature_algorithm(), casting the receiver and
 * returning that method's result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class X509CRL$INVOKER$i$0$0$signature_algorithm extends JavaMethod.JavaMethodZero {

    public X509CRL$INVOKER$i$0$0$signature_algorithm(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        // An empty descriptor matches the call override below, which accepts no arguments.
        this.setParameterDesc("");
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The receiver must be an X509CRL or the cast throws; the clazz and name parameters are
        // not used.
        return ((X509CRL) self).signature_algorithm();
    }

}
