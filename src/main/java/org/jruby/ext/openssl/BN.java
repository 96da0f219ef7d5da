/*
 * Implements OpenSSL::BN as a Ruby object holding one java.math.BigInteger. Arithmetic and modular
 * methods wrap their result in a new BN through newBN and leave self unchanged; clear_bit! changes
 * value in place. initialize and to_s convert between the number and decimal, hex, raw magnitude
 * bytes (radix 2) and the MPI format (radix 0). Class methods draw random numbers and primes from
 * a shared SecureRandom, or from java.util.Random for the pseudo_ variants. newBN and
 * getBigInteger also serve ASN1 for INTEGER values, and newBN needs createBN to have defined
 * OpenSSL::BN first.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

import org.jruby.Ruby;
import org.jruby.RubyBignum;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::BN: an arbitrary-precision integer. */
public class BN extends RubyObject {
    /**
     * Shared by all threads and runtimes; SecureRandom allows concurrent use.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Used only by pseudo_rand and pseudo_rand_range.
     */
    private static final Random PSEUDO_RANDOM = new Random();

    /**
     * BigInteger is immutable, so newBN can share one value between BN objects; an object that
     * never ran initialize reads as zero.
     */
    private BigInteger value = BigInteger.ZERO;

    public BN(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createBN(RubyModule mOpenSSL, RubyClass openSSLError) {
        RubyClass bn = mOpenSSL.defineClassUnder("BN", mOpenSSL.getRuntime().getObject(), BN::new);
        mOpenSSL.defineClassUnder("BNError", openSSLError, null);
        bn.defineAnnotatedMethods(BN.class);
    }

    /** A new OpenSSL::BN of the value. */
    public static BN newBN(Ruby runtime, BigInteger value) {
        // Looks the class up by name through OpenSSL.classAt, so createBN must already have run
        // for this runtime.
        BN bn = new BN(runtime, OpenSSL.classAt(runtime, "BN"));
        bn.value = value;
        return bn;
    }

    /** The value of a BN or an Integer; TypeError for anything else. */
    public static BigInteger getBigInteger(IRubyObject arg) {
        // A BN gives its value directly and an Integer its exact BigInteger, even for 2**100; a
        // String, a Float or any other object raises TypeError.
        if (arg instanceof BN) return ((BN) arg).value;
        if (arg instanceof RubyInteger) return ((RubyInteger) arg).getBigIntegerValue();
        throw arg.getRuntime().newTypeError("Cannot convert " + arg.getMetaClass().getName() + " into OpenSSL::BN");
    }

    private static RaiseException newBNError(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "BNError", message);
    }

    private BN newBN(BigInteger result) {
        return newBN(getRuntime(), result);
    }

    /**
     * A single argument that is not a String is copied as a number. Otherwise the first argument
     * is text or bytes read in radix 10 (the default), 16, 2 or 0: BN.new("ff", 16) gives 255 and
     * BN.new("\x01\x00", 2) gives 256.
     */
    @JRubyMethod(name = "initialize", required = 1, optional = 1)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        if (args.length == 1 && !(args[0] instanceof RubyString)) {
            value = getBigInteger(args[0]);
            return this;
        }
        // The radix is narrowed to int; any radix other than 10, 16, 2 or 0 raises ArgumentError.
        int base = args.length == 2 ? (int) ((RubyInteger) args[1]).getLongValue() : 10;
        if (!(args[0] instanceof RubyString)) throw runtime.newTypeError("String expected");
        byte[] bytes = ((RubyString) args[0]).getBytes();
        switch (base) {
            case 10:
                // ISO-8859-1 maps every byte to one char, so non-ASCII input reaches the pattern
                // and fails it rather than failing to decode.
                value = parse(runtime, new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1), "-?[0-9]+", 10);
                break;
            case 16:
                value = parse(runtime, new String(bytes, java.nio.charset.StandardCharsets.ISO_8859_1), "-?[0-9a-fA-F]+", 16);
                break;
            case 2:
                // Radix 2 reads the bytes as an unsigned big-endian magnitude; an empty String
                // gives 0.
                value = new BigInteger(1, bytes);
                break;
            case 0:
                value = fromMPI(runtime, bytes);
                break;
            default:
                throw runtime.newArgumentError("illegal radix " + base);
        }
        return this;
    }

    private static BigInteger parse(Ruby runtime, String text, String pattern, int base) {
        // The whole text must match, so leading spaces, a plus sign, a 0x prefix or an empty
        // String all raise BNError before BigInteger's own parser sees them.
        if (!text.matches(pattern)) throw newBNError(runtime, "invalid number for base " + base + ": " + text);
        return new BigInteger(text, base);
    }

    /**
     * MPI is a four-byte big-endian length followed by that many magnitude bytes, whose top bit is
     * the sign. 00 00 00 02 80 FF gives length 2 with the sign set and magnitude 00 FF, so -255.
     * The length is read into a long, so a set top bit cannot make it negative.
     */
    private static BigInteger fromMPI(Ruby runtime, byte[] bytes) {
        if (bytes.length < 4) throw newBNError(runtime, "invalid MPI: too short");
        long length = new BigInteger(1, Arrays.copyOf(bytes, 4)).longValue();
        if (length != bytes.length - 4) throw newBNError(runtime, "invalid MPI: length does not match");
        // A zero length means the value zero, with no byte that could carry a sign.
        if (length == 0) return BigInteger.ZERO;
        byte[] magnitude = Arrays.copyOfRange(bytes, 4, bytes.length);
        boolean negative = (magnitude[0] & 0x80) != 0;
        magnitude[0] &= 0x7f;
        BigInteger result = new BigInteger(1, magnitude);
        return negative ? result.negate() : result;
    }

    @JRubyMethod
    public IRubyObject to_s() {
        return getRuntime().newString(value.toString());
    }

    @JRubyMethod
    public IRubyObject to_s(IRubyObject base) {
        Ruby runtime = getRuntime();
        switch ((int) ((RubyInteger) base).getLongValue()) {
            case 10:
                return to_s();
            case 16:
                String hex = value.abs().toString(16).toUpperCase();
                // Hex digits are uppercase and padded to an even count: 255 gives FF, 256 gives
                // 0100 and -10 gives -0A, while zero stays 0.
                return runtime.newString((value.signum() < 0 ? "-" : "") + (hex.length() % 2 == 1 && value.signum() != 0 ? "0" + hex : hex));
            case 2:
                // Radix 2 and radix 0 return binary Strings: the bare magnitude, which loses the
                // sign, or MPI, which keeps it.
                return RubyString.newString(runtime, magnitude(value));
            case 0:
                return RubyString.newString(runtime, toMPI(value));
            default:
                throw runtime.newArgumentError("illegal radix " + ((RubyInteger) base).getLongValue());
        }
    }

    /** The big-endian bytes of the magnitude, without leading zeros (none for zero). */
    static byte[] magnitude(BigInteger value) {
        byte[] bytes = value.abs().toByteArray();
        return bytes[0] == 0 ? Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    /**
     * Inverse of fromMPI. A pad byte is added when the magnitude's top bit is set, keeping that
     * bit free for the sign, so -255 gives 00 00 00 02 80 FF. Zero has length 0 and no content
     * bytes; out[4] is written only for negative values, whose magnitude is never empty.
     */
    private static byte[] toMPI(BigInteger value) {
        byte[] magnitude = magnitude(value);
        int pad = magnitude.length > 0 && (magnitude[0] & 0x80) != 0 ? 1 : 0;
        int length = magnitude.length + pad;
        byte[] out = new byte[4 + length];
        // Writes the length big-endian, highest byte first.
        for (int i = 0; i < 4; i++) out[i] = (byte) (length >>> (24 - 8 * i));
        System.arraycopy(magnitude, 0, out, 4 + pad, magnitude.length);
        if (value.signum() < 0) out[4] |= (byte) 0x80;
        return out;
    }

    @JRubyMethod(name = { "to_i", "to_int" })
    public IRubyObject to_int() {
        // bignorm gives a Fixnum when the value fits in a long and a Bignum otherwise.
        return RubyBignum.bignorm(getRuntime(), value);
    }

    @JRubyMethod
    public IRubyObject to_bn() {
        return this;
    }

    @JRubyMethod
    public IRubyObject inspect() {
        return getRuntime().newString("#<" + getMetaClass().getName() + " " + value + ">");
    }

    @JRubyMethod
    public IRubyObject hash(ThreadContext context) {
        // Derived from the BigInteger, so BNs with equal values hash alike.
        return context.runtime.newFixnum(value.hashCode());
    }

    @JRubyMethod(name = "+")
    public IRubyObject add(ThreadContext context, IRubyObject other) {
        return newBN(value.add(getBigInteger(other)));
    }

    @JRubyMethod(name = "-")
    public IRubyObject sub(ThreadContext context, IRubyObject other) {
        return newBN(value.subtract(getBigInteger(other)));
    }

    @JRubyMethod(name = "&")
    public IRubyObject and(ThreadContext context, IRubyObject other) {
        return newBN(value.and(getBigInteger(other)));
    }

    @JRubyMethod(name = "^")
    public IRubyObject xor(ThreadContext context, IRubyObject other) {
        return newBN(value.xor(getBigInteger(other)));
    }

    @JRubyMethod(name = "~")
    public IRubyObject not(ThreadContext context) {
        return newBN(value.not());
    }

    @JRubyMethod(name = "-@")
    public IRubyObject op_uminus(ThreadContext context) {
        return newBN(value.negate());
    }

    @JRubyMethod(name = "+@")
    public IRubyObject op_uplus(ThreadContext context) {
        return this;
    }

    @JRubyMethod
    public IRubyObject abs(ThreadContext context) {
        return newBN(value.abs());
    }

    @JRubyMethod
    public IRubyObject sqr(ThreadContext context) {
        return newBN(value.multiply(value));
    }

    @JRubyMethod
    public IRubyObject ucmp(ThreadContext context, IRubyObject other) {
        // Compares magnitudes only and returns -1, 0 or 1, so -5 ucmp 3 is 1.
        return context.runtime.newFixnum(value.abs().compareTo(getBigInteger(other).abs()));
    }

    /**
     * A zero modulus raises BNError and a negative one is used as its absolute value. mod then
     * keeps results in 0 to |m|-1 whatever the sign: 2.mod_sub(4, 3) is -2 mod 3 = 1.
     */
    private static BigInteger modulus(Ruby runtime, IRubyObject arg) {
        BigInteger m = getBigInteger(arg);
        if (m.signum() == 0) throw newBNError(runtime, "div by zero");
        return m.abs();
    }

    @JRubyMethod
    public IRubyObject mod_add(ThreadContext context, IRubyObject other, IRubyObject m) {
        return newBN(value.add(getBigInteger(other)).mod(modulus(context.runtime, m)));
    }

    @JRubyMethod
    public IRubyObject mod_sub(ThreadContext context, IRubyObject other, IRubyObject m) {
        return newBN(value.subtract(getBigInteger(other)).mod(modulus(context.runtime, m)));
    }

    @JRubyMethod
    public IRubyObject mod_mul(ThreadContext context, IRubyObject other, IRubyObject m) {
        return newBN(value.multiply(getBigInteger(other)).mod(modulus(context.runtime, m)));
    }

    @JRubyMethod
    public IRubyObject mod_exp(ThreadContext context, IRubyObject exponent, IRubyObject m) {
        // modPow accepts a negative exponent only when the base is invertible: 3.mod_exp(-1, 7) is
        // 5, since 3 * 5 = 15 = 1 mod 7, while 2.mod_exp(-1, 4) raises BNError.
        try {
            return newBN(value.modPow(getBigInteger(exponent), modulus(context.runtime, m)));
        } catch (ArithmeticException e) {
            throw newBNError(context.runtime, "no inverse");
        }
    }

    @JRubyMethod(name = "zero?")
    public IRubyObject zero_p(ThreadContext context) {
        return context.runtime.newBoolean(value.signum() == 0);
    }

    @JRubyMethod(name = "one?")
    public IRubyObject one_p(ThreadContext context) {
        return context.runtime.newBoolean(value.equals(BigInteger.ONE));
    }

    @JRubyMethod(name = "odd?")
    public IRubyObject odd_p(ThreadContext context) {
        return context.runtime.newBoolean(value.testBit(0));
    }

    @JRubyMethod(name = "negative?")
    public IRubyObject negative_p(ThreadContext context) {
        return context.runtime.newBoolean(value.signum() < 0);
    }

    @JRubyMethod
    public IRubyObject num_bits(ThreadContext context) {
        // Counts the bits of the magnitude, so 255 and -255 both give 8 and zero gives 0.
        return context.runtime.newFixnum(value.abs().bitLength());
    }

    @JRubyMethod
    public IRubyObject num_bytes(ThreadContext context) {
        // Gives the whole bytes the magnitude needs: 256 has 9 bits, so 2 bytes.
        return context.runtime.newFixnum((value.abs().bitLength() + 7) / 8);
    }

    @JRubyMethod
    public IRubyObject num_bits_set(ThreadContext context) {
        return context.runtime.newFixnum(value.abs().bitCount());
    }

    @JRubyMethod(name = "bit_set?")
    public IRubyObject bit_set_p(ThreadContext context, IRubyObject n) {
        // Bit tests work on the magnitude, so bit 0 of -5 is set, as it is for 5.
        return context.runtime.newBoolean(value.abs().testBit((int) ((RubyInteger) n).getLongValue()));
    }

    @JRubyMethod(name = "clear_bit!")
    public IRubyObject clear_bit(IRubyObject n) {
        // The sign is restored after clearing, so -5 with bit 0 cleared becomes -4; unlike the
        // arithmetic methods, this changes self.
        BigInteger cleared = value.abs().clearBit((int) ((RubyInteger) n).getLongValue());
        value = value.signum() < 0 ? cleared.negate() : cleared;
        return this;
    }

    /** Miller-Rabin rounds as BigInteger's certainty: each round leaves at most 1/4. */
    private static int certainty(IRubyObject[] args) {
        // BigInteger's certainty c bounds the error by 2^-c, and each Miller-Rabin round bounds it
        // by 1/4, so r rounds give c = 2r. An absent or nil argument gives certainty 100.
        return args.length > 0 && !args[0].isNil() ? 2 * (int) ((RubyInteger) args[0]).getLongValue() : 100;
    }

    @JRubyMethod(name = "prime?", rest = true)
    public IRubyObject prime_p(IRubyObject[] args) {
        Arity.checkArgumentCount(getRuntime(), args, 0, 1);
        return getRuntime().newBoolean(value.isProbablePrime(certainty(args)));
    }

    @JRubyMethod(name = "prime_fasttest?", rest = true)
    public IRubyObject prime_fasttest_p(IRubyObject[] args) {
        Arity.checkArgumentCount(getRuntime(), args, 0, 2);
        return getRuntime().newBoolean(value.isProbablePrime(certainty(args)));
    }

    @JRubyMethod(meta = true, rest = true)
    public static IRubyObject generate_prime(IRubyObject self, IRubyObject[] args) {
        Ruby runtime = self.getRuntime();
        Arity.checkArgumentCount(runtime, args, 1, 4);
        int bits = (int) ((RubyInteger) args[0]).getLongValue();
        // The arguments are bits, safe, add and rem. safe defaults to true when only bits is
        // given, and rem defaults to 3 for safe primes and 1 otherwise.
        boolean safe = args.length < 2 || args[1].isTrue();
        BigInteger add = args.length > 2 && !args[2].isNil() ? getBigInteger(args[2]) : null;
        BigInteger rem = args.length > 3 && !args[3].isNil() ? getBigInteger(args[3]) : BigInteger.valueOf(safe ? 3 : 1);
        // Two bits is the least for any prime and three for a safe one, the smallest safe prime
        // being 5 = 2 * 2 + 1.
        if (bits < (safe ? 3 : 2)) throw newBNError(runtime, "bits too small");
        if (add != null && add.signum() <= 0) throw newBNError(runtime, "add not positive");
        while (true) {
            // Draws bits random bits and forces the top one, so a candidate lies in [2^(bits-1),
            // 2^bits).
            BigInteger candidate = new BigInteger(bits, RANDOM).setBit(bits - 1);
            // Rounds down to a multiple of add and then adds rem, so the candidate is rem mod add
            // whenever 0 <= rem < add; the result can leave the bit range, and the bitLength test
            // rejects it.
            if (add != null) candidate = candidate.subtract(candidate.mod(add)).add(rem);
            if (candidate.bitLength() != bits || !candidate.isProbablePrime(100)) continue;
            // A safe prime also needs (p - 1) / 2 to be prime, which is the odd candidate shifted
            // right by one. With bits 5, 23 passes because 11 is prime.
            if (!safe || candidate.shiftRight(1).isProbablePrime(100)) return newBN(runtime, candidate);
        }
    }

    /**
     * The arguments are bits, fill (-1, 0 or 1, default 0) and odd. fill 0 forces the top bit and
     * fill 1 the top two, so bits 8 with fill 1 gives 192 to 255, while fill -1 keeps the full
     * range 0 to 255. A true odd sets bit 0. Zero bits give zero, and fill 1 with one bit is
     * refused because two top bits do not fit.
     */
    private static IRubyObject random(IRubyObject self, IRubyObject[] args, Random random) {
        Ruby runtime = self.getRuntime();
        Arity.checkArgumentCount(runtime, args, 1, 3);
        int bits = (int) ((RubyInteger) args[0]).getLongValue();
        int fill = args.length > 1 ? (int) ((RubyInteger) args[1]).getLongValue() : 0;
        if (bits < 0 || fill < -1 || fill > 1 || (fill == 1 && bits == 1)) throw newBNError(runtime, "bits too small");
        BigInteger result = bits == 0 ? BigInteger.ZERO : new BigInteger(bits, random);
        if (bits > 0 && fill >= 0) result = result.setBit(bits - 1);
        if (bits > 1 && fill == 1) result = result.setBit(bits - 2);
        if (bits > 0 && args.length > 2 && args[2].isTrue()) result = result.setBit(0);
        return newBN(runtime, result);
    }

    @JRubyMethod(meta = true, rest = true)
    public static IRubyObject rand(IRubyObject self, IRubyObject[] args) {
        return random(self, args, RANDOM);
    }

    @JRubyMethod(meta = true, rest = true)
    public static IRubyObject pseudo_rand(IRubyObject self, IRubyObject[] args) {
        return random(self, args, PSEUDO_RANDOM);
    }

    /**
     * Rejection sampling for a uniform value in 0 to limit - 1: a draw with limit's bit length is
     * retried while it is too large. For limit 10 each draw is 0 to 15 and 10 to 15 retry; limit
     * covers at least half the draw range, so each try succeeds at least half the time.
     */
    private static IRubyObject randomRange(IRubyObject self, IRubyObject range, Random random) {
        BigInteger limit = getBigInteger(range);
        // A zero or negative limit leaves no valid value, so it raises BNError.
        if (limit.signum() <= 0) throw newBNError(self.getRuntime(), "invalid range");
        BigInteger result;
        do {
            result = new BigInteger(limit.bitLength(), random);
        } while (result.compareTo(limit) >= 0);
        return newBN(self.getRuntime(), result);
    }

    @JRubyMethod(meta = true)
    public static IRubyObject rand_range(IRubyObject self, IRubyObject range) {
        return randomRange(self, range, RANDOM);
    }

    @JRubyMethod(meta = true)
    public static IRubyObject pseudo_rand_range(IRubyObject self, IRubyObject range) {
        return randomRange(self, range, PSEUDO_RANDOM);
    }
}
