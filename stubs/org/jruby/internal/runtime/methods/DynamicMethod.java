// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.internal.runtime.methods;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jruby.RubyModule;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/** A method in a Ruby method table. */
public abstract class DynamicMethod {
    /** The version of the invoker layout a generated method was built for. */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Version {
        int version();
    }

    protected final RubyModule implementationClass;
    protected final Visibility visibility;
    protected final String name;

    protected DynamicMethod(RubyModule implementationClass, Visibility visibility, String name) {
        this.implementationClass = implementationClass;
        this.visibility = visibility;
        this.name = name;
    }

    public RubyModule getImplementationClass() {
        return implementationClass;
    }

    public Visibility getVisibility() {
        return visibility;
    }

    public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
            IRubyObject[] args, Block block);
}
