/*
 * Binds a zero-argument Ruby call to PKeyRSA.to_der, casting the receiver and returning the key's
 * result unchanged.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$i$0$0$to_der extends JavaMethod.JavaMethodZero {
   public PKeyRSA$INVOKER$i$0$0$to_der(RubyModule implementationClass, Visibility visibility, String methodName) {
      super(implementationClass, visibility, methodName);
      ((JavaMethod)this).setParameterDesc("");
   }

   public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
      // The cast throws ClassCastException for any receiver that is not a PKeyRSA.
      return ((PKeyRSA)self).to_der();
   }
}
