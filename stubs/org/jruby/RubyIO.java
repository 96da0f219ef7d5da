// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

import java.nio.channels.Channel;

/** A Ruby IO over a channel, e.g. a connected socket. */
public class RubyIO extends RubyObject {
    private final Channel channel;

    public RubyIO(Ruby runtime, Channel channel) {
        super(runtime, runtime.getClass("IO"));
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }
}
