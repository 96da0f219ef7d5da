// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** A Ruby object: its runtime and its class; methods are found by Ruby name in the class. */
public class RubyObject implements IRubyObject {
    protected final Ruby runtime;
    protected RubyClass metaClass;

    public RubyObject(Ruby runtime, RubyClass metaClass) {
        this.runtime = runtime;
        this.metaClass = metaClass;
    }

    @Override
    public Ruby getRuntime() {
        return runtime;
    }

    @Override
    public RubyClass getMetaClass() {
        return metaClass;
    }

    /** Where dispatch starts: the class, or for a module the singleton class. */
    protected RubyModule dispatchClass() {
        return metaClass;
    }

    @Override
    public boolean isNil() {
        return false;
    }

    @Override
    public boolean isTrue() {
        return true;
    }

    @Override
    public String asJavaString() {
        throw runtime.newTypeError(metaClass.getName() + " is not a String");
    }

    @Override
    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject... args) {
        return callMethod(context, name, args, Block.NULL_BLOCK);
    }

    @Override
    public IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block) {
        DynamicMethod method = dispatchClass().searchMethod(name);
        // Raised at once here; JRuby first calls method_missing.
        if (method == null) {
            throw runtime.newRaiseException(runtime.getClass("NoMethodError"),
                    "undefined method `" + name + "' for " + metaClass.getName());
        }
        return method.call(context, this, method.getImplementationClass(), name, args, block);
    }

    /** Allocates an object of the same class and hands it this one through initialize_copy. */
    public IRubyObject dup() {
        // Only initialize_copy runs here; JRuby also copies instance variables.
        IRubyObject copy = metaClass.allocate();
        if (metaClass.searchMethod("initialize_copy") != null) {
            copy.callMethod(runtime.getCurrentContext(), "initialize_copy", this);
        }
        return copy;
    }
}
