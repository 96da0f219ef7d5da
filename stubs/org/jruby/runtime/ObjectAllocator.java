// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.runtime;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.runtime.builtin.IRubyObject;

/** Makes the bare Java object of a Ruby class; `new` and `dup` start with it. */
public interface ObjectAllocator {
    IRubyObject allocate(Ruby runtime, RubyClass klass);
}
