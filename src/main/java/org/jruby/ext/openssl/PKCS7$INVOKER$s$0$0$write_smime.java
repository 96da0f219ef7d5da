/*
 * Routes Ruby calls of write_smime, with any number of arguments, to the static PKCS7.write_smime,
 * forwarding the receiver and the argument array and returning whatever it yields.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKCS7$INVOKER$s$0$0$write_smime extends JavaMethodN {
    public PKCS7$INVOKER$s$0$0$write_smime(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("R");
    }

    public IRubyObject call(ThreadContext context, IRubyObject receiver, RubyModule clazz, String name, IRubyObject[] args) {

        // Unlike the instance bindings, the receiver is passed uncast, so it is whatever object
        // the method was invoked on.
        return PKCS7.write_smime(receiver, args);
    }
}
