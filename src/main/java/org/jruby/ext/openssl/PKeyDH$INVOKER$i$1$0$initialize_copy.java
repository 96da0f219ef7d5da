/*
 * Binds a one-argument Ruby method to PKeyDH.initialize_copy, which receives the object being
 * copied from.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyDH$INVOKER$i$1$0$initialize_copy extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodOne
{
	public PKeyDH$INVOKER$i$1$0$initialize_copy(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String name)
	{
		super(implementationClass, visibility, name);
		// One n entry describes the single source-object parameter.
		this.setParameterDesc("n");
	}

	@Override
	public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject object, org.jruby.RubyModule klazz, String name, org.jruby.runtime.builtin.IRubyObject arg0)
	{
		// The receiver must be a PKeyDH or the cast throws, while arg0 is passed uncast, so its
		// type is checked only inside initialize_copy.
		return ((PKeyDH)object).initialize_copy(arg0);
	}
}
