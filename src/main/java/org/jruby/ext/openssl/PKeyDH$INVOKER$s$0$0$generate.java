/*
 * Binds a variable-arity Ruby method to the static PKeyDH.generate, passing context, receiver and
 * arguments through.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyDH$INVOKER$s$0$0$generate extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN
{
	public PKeyDH$INVOKER$s$0$0$generate(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String name)
	{
		super(implementationClass, visibility, name);
		// R describes one rest parameter, so any number of arguments is accepted here.
		this.setParameterDesc("R");
	}

	@Override
	public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject object, org.jruby.RubyModule klazz, String name, org.jruby.runtime.builtin.IRubyObject[] args)
	{
		// Unlike the instance bindings, the receiver is passed uncast, and the argument count is
		// checked only inside generate.
		return PKeyDH.generate(context, object, args);
	}
}
