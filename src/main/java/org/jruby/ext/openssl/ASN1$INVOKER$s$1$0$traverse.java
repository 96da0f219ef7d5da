/*
 * Exposes the static ASN1.traverse to Ruby as a one-argument method that also accepts a block,
 * forwarding both with the context and receiver.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class ASN1$INVOKER$s$1$0$traverse extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOneBlock {
    public ASN1$INVOKER$s$1$0$traverse(final org.jruby.RubyModule implClass, final org.jruby.runtime.Visibility visibility, final String methodName) {
        super(implClass, visibility, methodName);
        this.setParameterDesc("n");
    }
    /**
     * The block is handed over exactly as given, so checking whether one was actually supplied is
     * left to traverse, and klazz and name are ignored.
     */
    public org.jruby.runtime.builtin.IRubyObject call(final org.jruby.runtime.ThreadContext context, final org.jruby.runtime.builtin.IRubyObject self, final org.jruby.RubyModule klazz, final String name, final org.jruby.runtime.builtin.IRubyObject arg0, final org.jruby.runtime.Block block) {
        return ASN1.traverse(context, self, arg0, block);
    }
    
}
