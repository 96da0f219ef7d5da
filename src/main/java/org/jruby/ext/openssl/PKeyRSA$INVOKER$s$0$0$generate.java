/*
 * Binds a Ruby call to the static PKeyRSA.generate, forwarding the receiver and every argument
 * untouched.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$s$0$0$generate extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN {
    public PKeyRSA$INVOKER$s$0$0$generate(org.jruby.RubyModule cls, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(cls, visibility, name);
        setParameterDesc("R");
    }

    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule cls, java.lang.String name, org.jruby.runtime.builtin.IRubyObject[] args) {
        // The args array is passed as is, so the number of arguments is checked, if at all, inside
        // generate rather than here.
        return PKeyRSA.generate(self, args);
    }
}
