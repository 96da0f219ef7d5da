// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.internal.runtime.methods;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.jruby.RubyModule;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Binds an annotated Java method that has no pre-built invoker, as the host generates one:
 * ThreadContext, the receiver of a static method, the single arguments, a rest array and the
 * Block are laid out in the order of the Java parameters.
 */
public final class ReflectedJavaMethod extends JavaMethod {
    private final Method method;
    private final int min;
    private final int max;

    public ReflectedJavaMethod(RubyModule implementationClass, Visibility visibility, String name, Method method) {
        super(implementationClass, visibility, name);
        this.method = method;
        JRubyMethod anno = method.getAnnotation(JRubyMethod.class);
        int singles = Modifier.isStatic(method.getModifiers()) ? -1 : 0;
        boolean rest = false;
        for (Class<?> type : method.getParameterTypes()) {
            if (type == IRubyObject[].class) rest = true;
            else if (IRubyObject.class.isAssignableFrom(type)) singles++;
        }
        this.min = rest ? anno.required() : singles;
        this.max = rest ? (anno.rest() ? -1 : anno.required() + anno.optional()) : singles;
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
            IRubyObject[] args, Block block) {
        check(context, args, min, max);
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        boolean receiver = Modifier.isStatic(method.getModifiers());
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == ThreadContext.class) values[i] = context;
            else if (types[i] == Block.class) values[i] = block;
            else if (types[i] == IRubyObject[].class) values[i] = args;
            else if (receiver) { values[i] = self; receiver = false; }
            else values[i] = args[next++];
        }
        try {
            return (IRubyObject) method.invoke(Modifier.isStatic(method.getModifiers()) ? null : self, values);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
