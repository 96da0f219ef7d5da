// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.runtime;

import org.jruby.Ruby;

/** The context a method receives: the runtime's one context, holding only its runtime. */
public final class ThreadContext {
    public final Ruby runtime;

    /**
     * This constructor is public here, while JRuby builds contexts through
     * ThreadContext.newContext.
     */
    public ThreadContext(Ruby runtime) {
        this.runtime = runtime;
    }

    public Ruby getRuntime() {
        return runtime;
    }
}
