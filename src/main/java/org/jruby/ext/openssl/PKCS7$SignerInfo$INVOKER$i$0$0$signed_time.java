/*
 * Binds the zero-argument Ruby method signed_time to PKCS7.SignerInfo.signed_time, casting the
 * receiver and forwarding the thread context that method requires.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKCS7$SignerInfo$INVOKER$i$0$0$signed_time extends JavaMethodZero {
    public PKCS7$SignerInfo$INVOKER$i$0$0$signed_time(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("");
    }

    public IRubyObject call(ThreadContext context, IRubyObject receiver, RubyModule clazz, String name) {

        // Only context reaches signed_time; clazz and name are dropped, and a receiver that is not
        // a PKCS7.SignerInfo raises ClassCastException at the cast.
        return ((PKCS7.SignerInfo)receiver).signed_time(context);
    }
}
