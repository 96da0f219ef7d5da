/*
 * Binds a three-argument Ruby method to PKeyDH.set_pqg, forwarding the thread context and all
 * three arguments in their call order.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyDH$INVOKER$i$3$0$set_pqg extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodThree
{
	public PKeyDH$INVOKER$i$3$0$set_pqg(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String name)
	{
		super(implementationClass, visibility, name);
		// Three semicolon-separated n entries describe the three parameters, one per argument of
		// JavaMethodThree.
		this.setParameterDesc("n;n;n");
	}

	@Override
	public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject object, org.jruby.RubyModule klazz, String name, org.jruby.runtime.builtin.IRubyObject arg0, org.jruby.runtime.builtin.IRubyObject arg1, org.jruby.runtime.builtin.IRubyObject arg2)
	{
		// Argument order is kept as given: arg0, arg1 and arg2 reach set_pqg in that order, so
		// swapping them here would change meaning.
		return ((PKeyDH)object).set_pqg(context, arg0, arg1, arg2);
	}
}
