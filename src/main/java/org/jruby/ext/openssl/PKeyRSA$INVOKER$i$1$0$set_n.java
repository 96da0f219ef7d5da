/*
 * Binds a one-argument Ruby call to PKeyRSA.set_n, passing the thread context and the argument and
 * returning set_n's result.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$i$1$0$set_n extends JavaMethod.JavaMethodOne {
   public PKeyRSA$INVOKER$i$1$0$set_n(RubyModule implementationClass, Visibility visibility, String methodName) {
      super(implementationClass, visibility, methodName);
      ((JavaMethod)this).setParameterDesc("n");
   }

   public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg) {
      // The cast throws ClassCastException for any receiver that is not a PKeyRSA.
      return ((PKeyRSA)self).set_n(context, arg);
   }
}
