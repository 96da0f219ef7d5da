/*
 * Binds a zero-argument Ruby instance call to SSLSocket.pending on the receiver.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class SSLSocket$INVOKER$i$0$0$pending extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero {
    public SSLSocket$INVOKER$i$0$0$pending(org.jruby.RubyModule cls, org.jruby.runtime.Visibility visibility, java.lang.String name) {
        super(cls, visibility, name);
        setParameterDesc("");
    }

    public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject self, org.jruby.RubyModule cls, java.lang.String name) {
        // The cast assumes the receiver is an SSLSocket; any other object would raise a
        // ClassCastException here.
        return ((SSLSocket) (self)).pending();
    }
}
