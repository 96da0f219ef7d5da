/*
 * Binds a three-argument Ruby call to PKeyRSA.set_key, passing the thread context and all three
 * arguments and returning its result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$i$3$0$set_key extends JavaMethod.JavaMethodThree {
   public PKeyRSA$INVOKER$i$3$0$set_key(RubyModule implementationClass, Visibility visibility, String methodName) {
      super(implementationClass, visibility, methodName);
      ((JavaMethod)this).setParameterDesc("n;n;n");
   }

   public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0, IRubyObject arg1, IRubyObject arg2) {
      // The arguments keep their Ruby order, arg0 through arg2, so set_key receives them exactly
      // as the caller wrote them.
      return ((PKeyRSA)self).set_key(context, arg0, arg1, arg2);
   }
}
