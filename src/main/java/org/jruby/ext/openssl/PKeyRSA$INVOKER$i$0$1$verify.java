/*
 * Dispatches a Ruby call to PKeyRSA.verify only after confirming it got three or four arguments,
 * then passes the whole array through untouched.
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
public class PKeyRSA$INVOKER$i$0$1$verify extends JavaMethod.JavaMethodN {
   public PKeyRSA$INVOKER$i$0$1$verify(RubyModule implementationClass, Visibility visibility, String methodName) {
      super(implementationClass, visibility, methodName);
      ((JavaMethod)this).setParameterDesc("R");
   }

   public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject[] args) {
      // The cheap range test keeps the Arity call off the normal path. With two arguments or five,
      // checkArgumentCount raises Ruby's ArgumentError before verify runs, while three or four
      // skip it.
      if(args.length < 3 || args.length > 4) {
         Arity.checkArgumentCount(context.getRuntime(), args, 3, 4);
      }

      return ((PKeyRSA)self).verify(context, args);
   }
}
