// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.runtime;

import org.jruby.Ruby;
import org.jruby.runtime.builtin.IRubyObject;

public final class Arity {
    private Arity() {
    }

    /** Raises ArgumentError unless min <= args.length <= max (max -1: no upper bound). */
    public static int checkArgumentCount(Ruby runtime, IRubyObject[] args, int min, int max) {
        int given = args.length;
        if (given < min || (max >= 0 && given > max)) {
            String expected = min == max ? String.valueOf(min) : max < 0 ? min + "+" : min + ".." + max;
            throw runtime.newArgumentError("wrong number of arguments (given " + given + ", expected " + expected + ")");
        }
        return given;
    }
}
