/*
 * Binds the zero-argument Ruby method issuer to PKCS7.RecipientInfo.issuer on the receiver,
 * returning its value unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKCS7$RecipientInfo$INVOKER$i$0$0$issuer extends JavaMethodZero {
    public PKCS7$RecipientInfo$INVOKER$i$0$0$issuer(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // An empty descriptor reports no parameters, matching the JavaMethodZero base.
        setParameterDesc("");
    }

    public IRubyObject call(ThreadContext context, IRubyObject receiver, RubyModule clazz, String name) {

        // The receiver must be a PKCS7.RecipientInfo, otherwise the cast throws
        // ClassCastException; no context is passed since issuer takes none.
        return ((PKCS7.RecipientInfo)receiver).issuer();
    }
}
