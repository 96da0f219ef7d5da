// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.math.BigInteger;

/** An Integer past a long. */
public final class RubyBignum extends RubyInteger {
    private RubyBignum(Ruby runtime, BigInteger value) {
        super(runtime, value);
    }

    /** The Integer of the value: a Fixnum when it fits in a long. */
    public static RubyInteger bignorm(Ruby runtime, BigInteger value) {
        return value.bitLength() < 64 ? runtime.newFixnum(value.longValue()) : new RubyBignum(runtime, value);
    }
}
