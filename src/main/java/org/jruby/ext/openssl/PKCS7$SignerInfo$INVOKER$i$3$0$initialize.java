/*
 * Binds a three-argument Ruby initialize to PKCS7.SignerInfo.initialize, passing the thread
 * context and all three arguments in their original order to the cast receiver.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodThree;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKCS7$SignerInfo$INVOKER$i$3$0$initialize extends JavaMethodThree {
    public PKCS7$SignerInfo$INVOKER$i$3$0$initialize(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        // "n;n;n" describes three unnamed required parameters, one per argument of the
        // JavaMethodThree call.
        setParameterDesc("n;n;n");
    }

    public IRubyObject call(ThreadContext context, IRubyObject receiver, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2) {

        // The order arg0, arg1, arg2 is kept exactly, so the Java method's parameter order fixes
        // what each Ruby argument means.
        return ((PKCS7.SignerInfo)receiver).initialize(context, arg0, arg1, arg2);
    }
}
