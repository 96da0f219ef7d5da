// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.runtime.builtin;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;

/** Every Ruby value. */
public interface IRubyObject {
    Ruby getRuntime();

    RubyClass getMetaClass();

    boolean isNil();

    boolean isTrue();

    String asJavaString();

    IRubyObject callMethod(ThreadContext context, String name, IRubyObject... args);

    IRubyObject callMethod(ThreadContext context, String name, IRubyObject[] args, Block block);
}
