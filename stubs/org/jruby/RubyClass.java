// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Block;
import org.jruby.runtime.ObjectAllocator;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** A Ruby class: a module with a superclass and an allocator. */
public class RubyClass extends RubyModule {
    private final RubyClass superClass;
    private final ObjectAllocator allocator;

    RubyClass(Ruby runtime, String name, RubyModule parent, RubyClass superClass, ObjectAllocator allocator) {
        super(runtime, runtime.getClassClass(), name, parent);
        this.superClass = superClass;
        this.allocator = allocator != null || superClass == null ? allocator : superClass.getAllocator();
    }

    public RubyClass getSuperClass() {
        return superClass;
    }

    private ObjectAllocator getAllocator() {
        return allocator;
    }

    public IRubyObject allocate() {
        if (allocator == null) throw runtime.newTypeError("allocator undefined for " + getName());
        return allocator.allocate(runtime, this);
    }

    /** Class#new: allocate, then the private initialize. */
    public IRubyObject newInstance(ThreadContext context, IRubyObject[] args, Block block) {
        IRubyObject object = allocate();
        // Ruby always calls initialize, since every class inherits one; this stub skips the call
        // when none is found, and the arguments are then ignored.
        if (searchMethod("initialize") != null) object.callMethod(context, "initialize", args, block);
        return object;
    }

    public boolean isKindOf(RubyClass other) {
        for (RubyClass klass = this; klass != null; klass = klass.superClass) {
            if (klass == other) return true;
        }
        return false;
    }

    @Override
    public DynamicMethod searchMethod(String name) {
        for (RubyClass klass = this; klass != null; klass = klass.superClass) {
            DynamicMethod method = klass.methods.get(name);
            if (method != null) return method;
        }
        return null;
    }
}
