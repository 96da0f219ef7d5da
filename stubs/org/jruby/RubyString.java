// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A Ruby String: bytes. */
public final class RubyString extends RubyObject {
    private final byte[] bytes;

    private RubyString(Ruby runtime, byte[] bytes) {
        super(runtime, runtime.getClass("String"));
        this.bytes = bytes;
    }

    public static RubyString newString(Ruby runtime, byte[] bytes) {
        return new RubyString(runtime, bytes.clone());
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    @Override
    public String asJavaString() {
        // The bytes are always decoded as UTF-8, as this stub keeps no encoding; JRuby decodes by
        // the string's own encoding.
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RubyString && Arrays.equals(bytes, ((RubyString) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return asJavaString();
    }
}
