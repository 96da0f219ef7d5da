/*
 * Binds a two-argument Ruby method to PKeyDH.set_key, forwarding the thread context and both
 * arguments in their call order.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyDH$INVOKER$i$2$0$set_key extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodTwo
{
	public PKeyDH$INVOKER$i$2$0$set_key(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String name)
	{
		super(implementationClass, visibility, name);
		// Two semicolon-separated n entries describe the two parameters that JavaMethodTwo
		// delivers.
		this.setParameterDesc("n;n");
	}

	@Override
	public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject object, org.jruby.RubyModule klazz, String name, org.jruby.runtime.builtin.IRubyObject arg0, org.jruby.runtime.builtin.IRubyObject arg1)
	{
		// Unlike the one-argument setters, this call forwards the context, and arg0 and arg1 keep
		// their positions.
		return ((PKeyDH)object).set_key(context, arg0, arg1);
	}
}
