/*
 * Binds Cipher.auth_tag to Ruby as a method taking zero or one argument: JavaMethodZeroOrOne sends
 * each arity to its own call overload, and both overloads cast the receiver to Cipher.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class Cipher$INVOKER$i$auth_tag extends JavaMethod.JavaMethodZeroOrOne {
    public Cipher$INVOKER$i$auth_tag(RubyModule implClass, Visibility visibility, String name) {
        super(implClass, visibility, name);
        this.setParameterDesc("R");
    }

    /**
     * With one argument, this forwards it together with the thread context to the two-parameter
     * Cipher.auth_tag.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
        return ((Cipher) self).auth_tag(context, arg);
    }

    /**
     * With no argument, this uses the overload that takes only the thread context.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((Cipher) self).auth_tag(context);
    }
}
