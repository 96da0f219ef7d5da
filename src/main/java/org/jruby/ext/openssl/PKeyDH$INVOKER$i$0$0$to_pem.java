/*
 * Binds a variable-arity Ruby method to PKeyDH.to_pem, passing the thread context and every
 * argument through.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyDH$INVOKER$i$0$0$to_pem extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodN
{
	public PKeyDH$INVOKER$i$0$0$to_pem(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String name)
	{
		super(implementationClass, visibility, name);
		// R describes one rest parameter, so callers may pass any number of arguments.
		this.setParameterDesc("R");
	}

	@Override
	public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject object, org.jruby.RubyModule klazz, String name, org.jruby.runtime.builtin.IRubyObject[] args)
	{
		// No count or type check happens here, so any validation of the array is left to to_pem.
		return ((PKeyDH)object).to_pem(context, args);
	}
}
