// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

/** nil. */
public final class RubyNil extends RubyObject {
    RubyNil(Ruby runtime) {
        super(runtime, runtime.getClass("NilClass"));
    }

    @Override
    public boolean isNil() {
        return true;
    }

    @Override
    public boolean isTrue() {
        return false;
    }
}
