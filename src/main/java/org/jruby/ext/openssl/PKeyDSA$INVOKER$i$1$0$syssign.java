/*
 * Dispatches a one-argument Ruby call to PKeyDSA.syssign, casting the receiver to PKeyDSA and
 * passing the argument through unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version=0)
public class PKeyDSA$INVOKER$i$1$0$syssign extends JavaMethodOne {
    public PKeyDSA$INVOKER$i$1$0$syssign(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
        this.setParameterDesc("n");
    }
    /**
     * The context is dropped here because syssign is called with the argument alone; a receiver of
     * another class fails the cast with ClassCastException.
     */
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((org.jruby.ext.openssl.PKeyDSA)self).syssign(arg0);
    }
}
