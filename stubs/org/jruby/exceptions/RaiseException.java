// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.exceptions;

import org.jruby.RubyException;

/** A raised Ruby exception travelling through Java code. */
public class RaiseException extends RuntimeException {
    private final RubyException exception;

    public RaiseException(RubyException exception) {
        super(exception.getMetaClass().getName() + ": " + exception.getMessageAsJavaString());
        this.exception = exception;
    }

    public RubyException getException() {
        return exception;
    }
}
