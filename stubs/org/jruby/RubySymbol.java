// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

/** A Ruby Symbol; the runtime keeps one object a name. */
public final class RubySymbol extends RubyObject {
    private final String name;

    RubySymbol(Ruby runtime, String name) {
        super(runtime, runtime.getClass("Symbol"));
        this.name = name;
    }

    @Override
    public String asJavaString() {
        return name;
    }

    @Override
    public String toString() {
        return ":" + name;
    }
}
