package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.jruby.Ruby;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** A runtime after the start, and calls by Ruby method name. */
public abstract class OpenSSLTestCase {
    protected final Ruby runtime = Ruby.newInstance();
    protected final ThreadContext context = runtime.getCurrentContext();

    {
        OpenSSL.load(runtime);
    }

    /** The module or class at a path under OpenSSL, e.g. "PKey::RSA". */
    protected RubyModule openssl(String path) {
        RubyModule module = runtime.getModule("OpenSSL");
        for (String name : path.isEmpty() ? new String[0] : path.split("::")) {
            module = (RubyModule) module.getConstant(name);
        }
        return module;
    }

    protected IRubyObject call(IRubyObject receiver, String name, IRubyObject... args) {
        return receiver.callMethod(context, name, args);
    }

    protected IRubyObject str(String value) {
        return runtime.newString(value);
    }

    protected IRubyObject bytes(byte[] value) {
        return RubyString.newString(runtime, value);
    }

    protected IRubyObject num(long value) {
        return runtime.newFixnum(value);
    }

    protected static long integer(IRubyObject value) {
        return ((RubyInteger) value).getLongValue();
    }

    /** A BN's value, read through to_i. */
    protected BigInteger bigInteger(IRubyObject bn) {
        return ((RubyInteger) call(bn, "to_i")).getBigIntegerValue();
    }

    protected static byte[] bytesOf(IRubyObject string) {
        return ((RubyString) string).getBytes();
    }

    protected static String text(IRubyObject value) {
        return value.asJavaString();
    }

    protected static byte[] ascii(String value) {
        return value.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Runs the call and checks that it raises the Ruby error class named by its full path. */
    protected void assertRaises(String errorClass, Runnable call) {
        try {
            call.run();
            fail("expected " + errorClass);
        } catch (RaiseException e) {
            assertEquals(e.getMessage(), errorClass, e.getException().getMetaClass().getName());
        }
    }
}
