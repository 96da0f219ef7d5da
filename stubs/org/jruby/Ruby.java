// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.util.HashMap;
import java.util.Map;

import org.jruby.exceptions.RaiseException;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/** The Ruby runtime: core classes, the values it makes and the errors it raises. */
public final class Ruby {
    private final RubyClass objectClass;
    private final RubyClass moduleClass;
    private final RubyClass classClass;
    private final RubyClass standardError;
    private final IRubyObject nil;
    private final RubyBoolean trueObject;
    private final RubyBoolean falseObject;
    private final Map<String, RubySymbol> symbols = new HashMap<>();
    private final ThreadContext context = new ThreadContext(this);

    private Ruby() {
        // Object gets no superclass here, while in Ruby its superclass is BasicObject, so isKindOf
        // and method lookup stop at Object.
        objectClass = new RubyClass(this, "Object", null, null, RubyObject::new);
        moduleClass = new RubyClass(this, "Module", null, objectClass, null);
        classClass = new RubyClass(this, "Class", null, moduleClass, null);
        for (RubyClass klass : new RubyClass[] { objectClass, moduleClass, classClass }) {
            klass.metaClass = classClass;
            objectClass.setConstant(klass.getName(), klass);
        }
        classClass.addMethod("new", new DynamicMethod(classClass, Visibility.PUBLIC, "new") {
            @Override
            public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                    IRubyObject[] args, Block block) {
                return ((RubyClass) self).newInstance(context, args, block);
            }
        });
        objectClass.addMethod("dup", new DynamicMethod(objectClass, Visibility.PUBLIC, "dup") {
            @Override
            public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                    IRubyObject[] args, Block block) {
                return ((RubyObject) self).dup();
            }
        });
        RubyClass exception = objectClass.defineClassUnder("Exception", objectClass, RubyException::new);
        standardError = objectClass.defineClassUnder("StandardError", exception, null);
        // The error tree is flat: each of these sits directly under StandardError, while in Ruby
        // EOFError is an IOError and NoMethodError is a NameError.
        for (String name : new String[] { "ArgumentError", "TypeError", "RuntimeError", "NoMethodError",
                "LocalJumpError", "EOFError" }) {
            objectClass.defineClassUnder(name, standardError, null);
        }
        for (String name : new String[] { "String", "Integer", "NilClass", "TrueClass", "FalseClass", "Array",
                "Hash", "Symbol", "Time", "IO" }) {
            // These classes inherit Object's allocator, so String.new or Array.new gives a plain
            // RubyObject rather than an empty string or array as in Ruby.
            objectClass.defineClassUnder(name, objectClass, null);
        }
        nil = new RubyNil(this);
        trueObject = new RubyBoolean(this, true);
        falseObject = new RubyBoolean(this, false);
    }

    public static Ruby newInstance() {
        return new Ruby();
    }

    public ThreadContext getCurrentContext() {
        // One context serves every thread, unlike JRuby, which keeps a context per thread.
        return context;
    }

    public RubyClass getObject() {
        return objectClass;
    }

    RubyClass getModuleClass() {
        return moduleClass;
    }

    RubyClass getClassClass() {
        return classClass;
    }

    public RubyClass getStandardError() {
        return standardError;
    }

    /** A top-level class by name, or null. */
    public RubyClass getClass(String name) {
        return objectClass.getClass(name);
    }

    /** A top-level module by name, or null. */
    public RubyModule getModule(String name) {
        return (RubyModule) objectClass.getConstant(name);
    }

    public RubyModule defineModule(String name) {
        return objectClass.defineModuleUnder(name);
    }

    public IRubyObject getNil() {
        return nil;
    }

    public RubyBoolean getTrue() {
        return trueObject;
    }

    public RubyBoolean getFalse() {
        return falseObject;
    }

    public RubyBoolean newBoolean(boolean value) {
        return value ? trueObject : falseObject;
    }

    public RubyString newString(String value) {
        return RubyString.newString(this, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public RubyFixnum newFixnum(long value) {
        return new RubyFixnum(this, value);
    }

    public RubySymbol newSymbol(String name) {
        return symbols.computeIfAbsent(name, n -> new RubySymbol(this, n));
    }

    public RubyArray newArray(IRubyObject... values) {
        return RubyArray.newArray(this, java.util.Arrays.asList(values));
    }

    public RaiseException newRaiseException(RubyClass exceptionClass, String message) {
        RubyException exception = (RubyException) exceptionClass.allocate();
        exception.setMessage(message);
        return new RaiseException(exception);
    }

    public RaiseException newArgumentError(String message) {
        return newRaiseException(getClass("ArgumentError"), message);
    }

    public RaiseException newTypeError(String message) {
        return newRaiseException(getClass("TypeError"), message);
    }

    public RaiseException newRuntimeError(String message) {
        return newRaiseException(getClass("RuntimeError"), message);
    }

    public RaiseException newEOFError(String message) {
        return newRaiseException(getClass("EOFError"), message);
    }

    public RaiseException newLocalJumpError(String message) {
        return newRaiseException(getClass("LocalJumpError"), message);
    }
}
