/*
 * Holds one revocation entry, a serial number and a revocation date, both readable and writable
 * from Ruby. An entry starts with serial zero and no time, and newRevoked fills both for Java
 * callers. The fields are package-private, so other classes in the package read them directly.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.util.Date;

import org.jruby.Ruby;
import org.jruby.RubyBignum;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyTime;
import org.jruby.anno.JRubyMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::X509::Revoked: one entry of a CRL, a serial and its revocation time. */
public class X509Revoked extends RubyObject {
    BigInteger serial = BigInteger.ZERO;
    Date time;

    public X509Revoked(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509Revoked(RubyModule mX509) {
        mX509.defineClassUnder("Revoked", mX509.getRuntime().getObject(), X509Revoked::new).defineAnnotatedMethods(X509Revoked.class);
    }

    static X509Revoked newRevoked(Ruby runtime, BigInteger serial, Date time) {
        X509Revoked revoked = new X509Revoked(runtime, OpenSSL.classAt(runtime, "X509::Revoked"));
        revoked.serial = serial;
        revoked.time = time;
        return revoked;
    }

    @JRubyMethod
    public IRubyObject initialize(ThreadContext context) {
        // Takes no arguments; the field defaults already describe a fresh entry.
        return this;
    }

    @JRubyMethod
    public IRubyObject serial(ThreadContext context) {
        return RubyBignum.bignorm(context.runtime, serial);
    }

    @JRubyMethod(name = "serial=")
    public IRubyObject set_serial(ThreadContext context, IRubyObject value) {
        serial = BN.getBigInteger(value);
        // Returns the argument, as Ruby assignment methods do, not the converted BigInteger.
        return value;
    }

    @JRubyMethod
    public IRubyObject time(ThreadContext context) {
        // An unset time gives nil; otherwise the Date's milliseconds become a Ruby Time.
        return time == null ? context.runtime.getNil() : RubyTime.newTime(context.runtime, time.getTime());
    }

    @JRubyMethod(name = "time=")
    public IRubyObject set_time(ThreadContext context, IRubyObject value) {
        // The value must be a Ruby Time; it is stored as a Java Date, which keeps only millisecond
        // precision.
        time = ((RubyTime) value).getJavaDate();
        return value;
    }
}
