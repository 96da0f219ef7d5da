// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.runtime;

import org.jruby.runtime.builtin.IRubyObject;

/** A Ruby block: a body that takes the yielded values. */
public final class Block {
    public interface Body {
        IRubyObject call(ThreadContext context, IRubyObject[] args);
    }

    public static final Block NULL_BLOCK = new Block(null);

    private final Body body;

    public Block(Body body) {
        this.body = body;
    }

    public IRubyObject yield(ThreadContext context, IRubyObject... args) {
        if (body == null) throw context.runtime.newLocalJumpError("no block given (yield)");
        return body.call(context, args);
    }
}
