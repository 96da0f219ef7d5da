// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby;

/** A Ruby exception object: its class and message. */
public class RubyException extends RubyObject {
    private String message;

    public RubyException(Ruby runtime, RubyClass metaClass) {
        super(runtime, metaClass);
    }

    void setMessage(String message) {
        this.message = message;
    }

    public String getMessageAsJavaString() {
        return message;
    }
}
