// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a Java method as a Ruby method; RubyModule.defineAnnotatedMethods binds it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JRubyMethod {
    /** Ruby names; the Java name when empty. */
    String[] name() default {};

    int required() default 0;

    int optional() default 0;

    boolean rest() default false;

    /** Bound on the singleton class: a class or module method. */
    boolean meta() default false;
}
