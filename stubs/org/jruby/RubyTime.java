// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.util.Date;

/** A Ruby Time: an instant in milliseconds. */
public final class RubyTime extends RubyObject {
    private final long milliseconds;

    private RubyTime(Ruby runtime, long milliseconds) {
        super(runtime, runtime.getClass("Time"));
        this.milliseconds = milliseconds;
    }

    public static RubyTime newTime(Ruby runtime, long milliseconds) {
        return new RubyTime(runtime, milliseconds);
    }

    public Date getJavaDate() {
        return new Date(milliseconds);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RubyTime && milliseconds == ((RubyTime) other).milliseconds;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(milliseconds);
    }
}
