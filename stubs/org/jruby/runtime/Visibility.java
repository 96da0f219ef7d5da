// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.runtime;

/**
 * Unlike JRuby's enum, this stub has no PROTECTED, MODULE_FUNCTION or UNDEFINED.
 */
public enum Visibility {
    PUBLIC, PRIVATE
}
