// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jruby.anno.JRubyMethod;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.internal.runtime.methods.ReflectedJavaMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/** A Ruby module: constants, a method table and a singleton class for its own methods. */
public class RubyModule extends RubyObject {
    private final String baseName;
    private final RubyModule parent;
    private final Map<String, IRubyObject> constants = new HashMap<>();
    final Map<String, DynamicMethod> methods = new HashMap<>();
    private RubyClass singletonClass;

    RubyModule(Ruby runtime, RubyClass metaClass, String baseName, RubyModule parent) {
        super(runtime, metaClass);
        this.baseName = baseName;
        this.parent = parent;
    }

    public String getName() {
        return parent == null || parent == runtime.getObject() ? baseName : parent.getName() + "::" + baseName;
    }

    public RubyModule defineModuleUnder(String name) {
        // This always makes a new module and overwrites the constant, unlike JRuby, which returns
        // the module already under that name and raises TypeError when the constant is not a
        // module.
        RubyModule module = new RubyModule(runtime, runtime.getModuleClass(), name, this);
        setConstant(name, module);
        return module;
    }

    public RubyClass defineClassUnder(String name, RubyClass superClass, ObjectAllocator allocator) {
        // This always makes a new class and replaces any constant of that name, unlike JRuby,
        // which reopens an existing class and raises TypeError on a superclass mismatch.
        RubyClass klass = new RubyClass(runtime, name, this, superClass, allocator);
        setConstant(name, klass);
        return klass;
    }

    public void setConstant(String name, IRubyObject value) {
        constants.put(name, value);
    }

    /** The constant, or null when there is none. */
    public IRubyObject getConstant(String name) {
        return constants.get(name);
    }

    public RubyClass getClass(String name) {
        return (RubyClass) getConstant(name);
    }

    public void addMethod(String name, DynamicMethod method) {
        methods.put(name, method);
    }

    public DynamicMethod searchMethod(String name) {
        return methods.get(name);
    }

    @Override
    protected RubyModule dispatchClass() {
        return getSingletonClass();
    }

    public RubyClass getSingletonClass() {
        if (singletonClass == null) {
            RubyClass superClass = this instanceof RubyClass && ((RubyClass) this).getSuperClass() != null
                    ? ((RubyClass) this).getSuperClass().getSingletonClass()
                    : this instanceof RubyClass ? runtime.getClassClass() : runtime.getModuleClass();
            singletonClass = new RubyClass(runtime, "#<Class:" + getName() + ">", null, superClass, null);
        }
        return singletonClass;
    }

    /**
     * Binds each @JRubyMethod Java method of the class to its pre-built invoker
     * (binary class name + $INVOKER$ + i or s + $ + suffix), under each of its Ruby names.
     * A method with no invoker is bound reflectively.
     */
    public void defineAnnotatedMethods(Class<?> clazz) {
        Map<String, List<Method>> byName = new LinkedHashMap<>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(JRubyMethod.class)) {
                byName.computeIfAbsent(method.getName(), k -> new ArrayList<>()).add(method);
            }
        }
        for (List<Method> group : byName.values()) {
            Method method = group.get(0);
            JRubyMethod anno = method.getAnnotation(JRubyMethod.class);
            boolean isStatic = Modifier.isStatic(method.getModifiers());
            String suffix = group.size() > 1 ? method.getName()
                    : singleArguments(method, isStatic) + "$" + anno.optional() + "$" + method.getName();
            String[] names = anno.name().length > 0 ? anno.name() : new String[] { method.getName() };
            Visibility visibility = names[0].startsWith("initialize") ? Visibility.PRIVATE : Visibility.PUBLIC;
            RubyModule target = anno.meta() ? getSingletonClass() : this;
            DynamicMethod bound;
            try {
                Class<?> invoker = Class.forName(clazz.getName() + "$INVOKER$" + (isStatic ? "s" : "i") + "$" + suffix,
                        true, clazz.getClassLoader());
                bound = (DynamicMethod) invoker.getConstructor(RubyModule.class, Visibility.class, String.class)
                        .newInstance(target, visibility, names[0]);
            } catch (ClassNotFoundException e) {
                bound = new ReflectedJavaMethod(target, visibility, names[0], method);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            for (String name : names) target.addMethod(name, bound);
        }
    }

    private static int singleArguments(Method method, boolean isStatic) {
        int count = 0;
        for (Class<?> type : method.getParameterTypes()) {
            if (IRubyObject.class.isAssignableFrom(type)) count++;
        }
        return isStatic ? count - 1 : count;
    }
}
