// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.math.BigInteger;

/** An Integer that fits in a long. */
public final class RubyFixnum extends RubyInteger {
    RubyFixnum(Ruby runtime, long value) {
        super(runtime, BigInteger.valueOf(value));
    }
}
