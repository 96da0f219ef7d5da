/*
 * Maps a zero-argument Ruby call onto PKeyDSA.public_key(). Whatever object that method builds is
 * returned to the runtime as is.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyDSA$INVOKER$i$0$0$public_key extends JavaMethodZero {
    
    public PKeyDSA$INVOKER$i$0$0$public_key(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("");
    }
    
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        // The receiver must be a PKeyDSA, or the cast throws ClassCastException. No arguments are
        // read.
        return ((PKeyDSA)self).public_key();
    }
}
