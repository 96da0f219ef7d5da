// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.runtime;

import org.jruby.Ruby;

/** The per-thread state a method receives; here only its runtime. */
public final class ThreadContext {
    public final Ruby runtime;

    public ThreadContext(Ruby runtime) {
        this.runtime = runtime;
    }

    public Ruby getRuntime() {
        return runtime;
    }
}
