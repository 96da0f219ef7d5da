/*
 * Binds a zero-argument Ruby method to PKeyDH.to_der, casting the receiver and returning its
 * result unchanged.
 */
package org.jruby.ext.openssl;

@org.jruby.internal.runtime.methods.DynamicMethod.Version(version = 0)
public class PKeyDH$INVOKER$i$0$0$to_der extends org.jruby.internal.runtime.methods.JavaMethod.JavaMethodZero
{
	public PKeyDH$INVOKER$i$0$0$to_der(org.jruby.RubyModule implementationClass, org.jruby.runtime.Visibility visibility, String name)
	{
		super(implementationClass, visibility, name);
		// An empty descriptor records that the Ruby method takes no parameters.
		this.setParameterDesc("");
	}

	@Override
	public org.jruby.runtime.builtin.IRubyObject call(org.jruby.runtime.ThreadContext context, org.jruby.runtime.builtin.IRubyObject object, org.jruby.RubyModule klazz, String name)
	{
		// A receiver that is not a PKeyDH fails here with ClassCastException.
		return ((PKeyDH)object).to_der();
	}
}
