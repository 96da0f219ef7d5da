/*
 * Binds the zero-argument Ruby method enc_key to PKCS7.RecipientInfo.enc_key, casting the receiver
 * and passing the thread context along.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKCS7$RecipientInfo$INVOKER$i$0$0$enc_key extends JavaMethodZero {
    public PKCS7$RecipientInfo$INVOKER$i$0$0$enc_key(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("");
    }

    public IRubyObject call(ThreadContext context, IRubyObject receiver, RubyModule clazz, String name) {

        // The cast throws ClassCastException for a receiver that is not a PKCS7.RecipientInfo; the
        // context is forwarded because enc_key takes it.
        return ((PKCS7.RecipientInfo)receiver).enc_key(context);
    }
}
