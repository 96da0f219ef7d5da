/*
 * Binds a one-argument Ruby method to PKeyDH.set_p, forwarding the new value and returning set_p's
 * result.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyDH$INVOKER$i$1$0$set_p extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne
{
	public PKeyDH$INVOKER$i$1$0$set_p(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String name)
	{
		super(implementationClass, visibility, name);
		// One n entry matches the single argument that JavaMethodOne delivers.
		this.setParameterDesc("n");
	}

	@Override
	public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject object, org.jruby.RubyModule klazz, String name, org.jruby.runtime.builtin.IRubyObject arg0)
	{
		// A non-PKeyDH receiver throws ClassCastException before set_p runs; arg0 is not
		// converted.
		return ((PKeyDH)object).set_p(arg0);
	}
}
