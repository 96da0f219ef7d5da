// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.math.BigInteger;

/** A Ruby Integer of any size. */
public abstract class RubyInteger extends RubyObject {
    private final BigInteger value;

    RubyInteger(Ruby runtime, BigInteger value) {
        super(runtime, runtime.getClass("Integer"));
        this.value = value;
    }

    public BigInteger getBigIntegerValue() {
        return value;
    }

    /**
     * Bignums wrap here; JRuby raises RangeError.
     */
    public long getLongValue() {
        return value.longValue();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
