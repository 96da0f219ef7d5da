/*
 * Routes a Ruby call with any number of arguments to PKeyRSA.to_pem, passing along the thread
 * context and the raw argument array.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$i$0$0$to_pem extends JavaMethod.JavaMethodN {
   public PKeyRSA$INVOKER$i$0$0$to_pem(RubyModule implementationClass, Visibility visibility, String methodName) {
      super(implementationClass, visibility, methodName);
      ((JavaMethod)this).setParameterDesc("R");
   }

   public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
      // No count check happens here, so zero or many arguments reach to_pem, which must validate
      // them itself.
      return ((PKeyRSA)self).to_pem(context, args);
   }
}
