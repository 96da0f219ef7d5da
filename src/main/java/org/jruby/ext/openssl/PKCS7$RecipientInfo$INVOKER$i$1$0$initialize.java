/*
 * Binds a one-argument Ruby initialize to PKCS7.RecipientInfo.initialize, running that method on
 * the receiver with the thread context and the single argument.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKCS7$RecipientInfo$INVOKER$i$1$0$initialize extends JavaMethodOne {
    public PKCS7$RecipientInfo$INVOKER$i$1$0$initialize(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("n");
    }

    public IRubyObject call(ThreadContext context, IRubyObject receiver, RubyModule clazz, String name, IRubyObject arg0) {

        // Whatever initialize returns is handed back as the call's result; the cast fails with
        // ClassCastException for any receiver that is not a PKCS7.RecipientInfo.
        return ((PKCS7.RecipientInfo)receiver).initialize(context, arg0);
    }
}
