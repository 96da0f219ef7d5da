/*
 * Drives OpenSSL::BN from plain Java: it creates a JRuby runtime, loads the extension into it,
 * fetches the BN class and calls Ruby methods on it by name with callMethod. Each result comes
 * back as an IRubyObject and is turned into text with to_s or inspect before printing.
 */
package example;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.ext.openssl.OpenSSL;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** Does the host's part: makes a runtime, calls the start, then calls BN methods by Ruby name. */
public final class Example {
    public static void main(String[] args) {
        Ruby runtime = Ruby.newInstance();
        OpenSSL.load(runtime);
        ThreadContext context = runtime.getCurrentContext();
        RubyClass bn = runtime.getModule("OpenSSL").getClass("BN");
        IRubyObject a = bn.callMethod(context, "new", runtime.newString("123456789012345678901234567890"));
        // The radix 16 makes "ff" parse as hex, so b is 255.
        IRubyObject b = bn.callMethod(context, "new", runtime.newString("ff"), runtime.newFixnum(16));
        System.out.println("a + b       = " + a.callMethod(context, "+", b).callMethod(context, "to_s"));
        System.out.println("a.to_s(16)  = " + a.callMethod(context, "to_s", runtime.newFixnum(16)));
        // 255^3 = 16581375, so the printed value is 375.
        System.out.println("b.mod_exp(3, 1000) = " + b.callMethod(context, "mod_exp", runtime.newFixnum(3), runtime.newFixnum(1000)).callMethod(context, "inspect"));
        System.out.println("prime 64 bits = " + bn.callMethod(context, "generate_prime", runtime.newFixnum(64)).callMethod(context, "to_s"));
    }
}
