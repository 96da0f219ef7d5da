/*
 * Binds Ruby's initialize_copy to PKCS7.initialize_copy. Ruby calls it during dup and clone, so
 * self is the new copy and arg0 is the object being copied.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKCS7$INVOKER$i$1$0$initialize_copy extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne {

    public PKCS7$INVOKER$i$1$0$initialize_copy(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        setParameterDesc("n");
    }

    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule klazz, String name, IRubyObject arg0) {
        // Casting self to PKCS7 requires the copy to be a PKCS7; the source object in arg0 is
        // passed on uncast.
        return ((PKCS7)self).initialize_copy(arg0);
    }
}
