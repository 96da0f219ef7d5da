// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.util.ArrayList;
import java.util.List;

import org.jruby.runtime.builtin.IRubyObject;

/** A Ruby Array. */
public final class RubyArray extends RubyObject {
    private final List<IRubyObject> values;

    private RubyArray(Ruby runtime, List<IRubyObject> values) {
        super(runtime, runtime.getClass("Array"));
        this.values = values;
    }

    public static RubyArray newArray(Ruby runtime, List<? extends IRubyObject> values) {
        return new RubyArray(runtime, new ArrayList<>(values));
    }

    public int size() {
        return values.size();
    }

    public IRubyObject eltInternal(int index) {
        return values.get(index);
    }

    public IRubyObject[] toJavaArray() {
        return values.toArray(new IRubyObject[0]);
    }
}
