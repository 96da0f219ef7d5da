/*
 * Dispatches a Ruby call to PKeyRSA.sign only after confirming it got two or three arguments, then
 * passes the whole array through untouched.
 */
package org.jruby.ext.openssl;

import org.jruby.RubyModule;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

@DynamicMethod.Version(version = 0)
public class PKeyRSA$INVOKER$i$0$1$sign extends JavaMethod.JavaMethodN {
   public PKeyRSA$INVOKER$i$0$1$sign(RubyModule implementationClass, Visibility visibility, String methodName) {
      super(implementationClass, visibility, methodName);
      ((JavaMethod)this).setParameterDesc("R");
   }

   public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
      // The cheap range test keeps the Arity call off the normal path. With one argument or four,
      // checkArgumentCount raises Ruby's ArgumentError before sign runs, while two or three skip
      // it.
      if(args.length < 2 || args.length > 3) {
         Arity.checkArgumentCount(context.getRuntime(), args, 2, 3);
      }

      return ((PKeyRSA)self).sign(context, args);
   }
}
