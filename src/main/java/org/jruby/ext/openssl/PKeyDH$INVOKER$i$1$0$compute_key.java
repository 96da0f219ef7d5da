/*
 * Binds a one-argument Ruby method to PKeyDH.compute_key and returns whatever compute_key returns.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyDH$INVOKER$i$1$0$compute_key extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne
{
	public PKeyDH$INVOKER$i$1$0$compute_key(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String name)
	{
		super(implementationClass, visibility, name);
		// A single n entry describes one parameter, matching the JavaMethodOne arity.
		this.setParameterDesc("n");
	}

	@Override
	public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject object, org.jruby.RubyModule klazz, String name, org.jruby.runtime.builtin.IRubyObject arg0)
	{
		// Only the receiver is cast; the thread context is not forwarded, and arg0 reaches
		// compute_key uncast.
		return ((PKeyDH)object).compute_key(arg0);
	}
}
