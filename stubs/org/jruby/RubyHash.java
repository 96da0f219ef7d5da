// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** A Ruby Hash, in insertion order. */
public final class RubyHash extends RubyObject {
    private final Map<IRubyObject, IRubyObject> entries = new LinkedHashMap<>();

    private RubyHash(Ruby runtime) {
        super(runtime, runtime.getClass("Hash"));
    }

    public static RubyHash newHash(Ruby runtime) {
        return new RubyHash(runtime);
    }

    public IRubyObject op_aset(ThreadContext context, IRubyObject key, IRubyObject value) {
        // String keys are stored as given; JRuby stores a frozen copy.
        entries.put(key, value);
        return value;
    }

    /** The value of the key, or nil. */
    public IRubyObject op_aref(ThreadContext context, IRubyObject key) {
        IRubyObject value = entries.get(key);
        return value == null ? runtime.getNil() : value;
    }
}
