// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

/** true and false. */
public final class RubyBoolean extends RubyObject {
    private final boolean value;

    RubyBoolean(Ruby runtime, boolean value) {
        super(runtime, runtime.getClass(value ? "TrueClass" : "FalseClass"));
        this.value = value;
    }

    @Override
    public boolean isTrue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
