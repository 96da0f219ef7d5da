/*
 * Tests the Ruby BN class: construction from strings, byte strings and integers in the supported
 * radixes, conversion back out, arithmetic and modular operations, bit access, prime and random
 * generation, and the errors raised for bad input. The helpers bn, s and is wrap BN.new, to_s and
 * predicate calls.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.jruby.RubyInteger;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class BNTest extends OpenSSLTestCase {
    private IRubyObject bn(IRubyObject... args) {
        return call(openssl("BN"), "new", args);
    }

    private String s(IRubyObject bn) {
        return text(call(bn, "to_s"));
    }

    private boolean is(IRubyObject bn, String predicate, IRubyObject... args) {
        return call(bn, predicate, args).isTrue();
    }

    @Test
    public void createAndConvert() {
        assertEquals("-1234", s(bn(str("-1234"))));
        // Radix 16 accepts mixed case, and ff is 255.
        assertEquals("255", s(bn(str("fF"), num(16))));
        // Radix 2 reads the bytes as a big-endian magnitude: 1 * 256 + 2 = 258.
        assertEquals("258", s(bn(bytes(new byte[] { 1, 2 }), num(2))));
        // Radix 0 is a four-byte length followed by the magnitude, whose top bit carries the sign,
        // so these two bytes give -128.
        assertEquals("-128", s(bn(bytes(new byte[] { 0, 0, 0, 2, (byte) 0x80, (byte) 0x80 }), num(0))));
        assertEquals("42", s(bn(num(42))));
        IRubyObject big = bn(str("-4660"));
        IRubyObject copy = bn(big);
        // Clearing a bit of the source afterwards leaves the copy at -4660, so BN.new(bn) makes an
        // independent value.
        call(big, "clear_bit!", num(2));
        assertEquals("-4660", s(copy));
        assertEquals("-1234", text(call(copy, "to_s", num(16))));
        // -4660 is -0x1234; radix 2 output drops the sign and keeps the magnitude bytes, while
        // radix 0 sets the top bit of the first magnitude byte to mark it negative.
        assertArrayEquals(new byte[] { 0x12, 0x34 }, bytesOf(call(copy, "to_s", num(2))));
        assertArrayEquals(new byte[] { 0, 0, 0, 2, (byte) 0x92, 0x34 }, bytesOf(call(copy, "to_s", num(0))));
        // 128 needs a leading zero byte in radix 0 so that its top bit is not read as a sign.
        assertArrayEquals(new byte[] { 0, 0, 0, 2, 0, (byte) 0x80 }, bytesOf(call(bn(num(128)), "to_s", num(0))));
        assertEquals(-4660, integer(call(copy, "to_i")));
        assertEquals(new BigInteger("123456789012345678901234567890"),
                ((RubyInteger) call(bn(str("123456789012345678901234567890")), "to_int")).getBigIntegerValue());
        assertSame(copy, call(copy, "to_bn"));
        assertEquals("#<OpenSSL::BN -4660>", text(call(copy, "inspect")));
        // Equal values must hash equally even when they are built from different inputs.
        assertEquals(integer(call(copy, "hash")), integer(call(bn(num(-4660)), "hash")));
    }

    @Test
    public void arithmeticAndBitOperations() {
        IRubyObject a = bn(num(12));
        assertEquals("17", s(call(a, "+", num(5))));
        assertEquals("7", s(call(a, "-", bn(num(5)))));
        // 12 & 6 = 0b1100 & 0b0110 = 4 and 12 ^ 6 = 10; ~12 is -13, as with Ruby integers.
        assertEquals("4", s(call(a, "&", num(6))));
        assertEquals("10", s(call(a, "^", num(6))));
        assertEquals("-13", s(call(a, "~")));
        assertEquals("-12", s(call(a, "-@")));
        assertEquals("12", s(call(a, "+@")));
        assertEquals("12", s(call(bn(num(-12)), "abs")));
        assertEquals("144", s(call(a, "sqr")));
        // ucmp compares absolute values: |-12| equals 12, and 12 is below |-13|.
        assertEquals(0, integer(call(bn(num(-12)), "ucmp", num(12))));
        assertEquals(-1, integer(call(a, "ucmp", num(-13))));
        assertEquals(1, integer(call(a, "ucmp", num(3))));
        // Modular results are non-negative: (12 + 5) mod 5 = 2, (12 - 14) mod 5 = 3, (12 * 2) mod
        // 5 = 4 and 4^13 mod 497 = 445.
        assertEquals("2", s(call(a, "mod_add", num(5), num(5))));
        assertEquals("3", s(call(a, "mod_sub", num(14), num(5))));
        assertEquals("4", s(call(a, "mod_mul", num(2), num(5))));
        assertEquals("445", s(call(bn(num(4)), "mod_exp", num(13), num(497))));
    }

    @Test
    public void predicatesAndBits() {
        assertTrue(is(bn(num(0)), "zero?"));
        assertTrue(is(bn(num(1)), "one?"));
        assertFalse(is(bn(num(-1)), "one?"));
        assertTrue(is(bn(num(7)), "odd?"));
        assertTrue(is(bn(num(-7)), "negative?"));
        assertFalse(is(bn(num(0)), "negative?"));
        // -0x1ff is -511, whose nine magnitude bits are all set and need two bytes; bit operations
        // act on the magnitude, so clearing bit 8 leaves -255.
        IRubyObject x = bn(num(-0x1ff));
        assertEquals(9, integer(call(x, "num_bits")));
        assertEquals(2, integer(call(x, "num_bytes")));
        assertEquals(9, integer(call(x, "num_bits_set")));
        assertTrue(is(x, "bit_set?", num(8)));
        assertSame(x, call(x, "clear_bit!", num(8)));
        assertFalse(is(x, "bit_set?", num(8)));
        assertEquals("-255", s(x));
    }

    @Test(timeout = 60000)
    public void primesAndRandomNumbers() {
        assertTrue(is(bn(num(65537)), "prime?"));
        assertFalse(is(bn(num(65535)), "prime?", num(5)));
        assertTrue(is(bn(num(101)), "prime_fasttest?", num(10), num(1)));
        IRubyObject bnClass = openssl("BN");
        // Given only a bit count the prime is safe, so shifting right by one, which is (p - 1) / 2
        // for odd p, must also give a prime.
        IRubyObject safe = call(bnClass, "generate_prime", num(48));
        BigInteger p = bigInteger(safe);
        assertEquals(48, p.bitLength());
        assertTrue(p.shiftRight(1).isProbablePrime(50));
        // A non-safe prime with add 12 and rem 5 must satisfy p mod 12 = 5.
        BigInteger q = bigInteger(call(bnClass, "generate_prime", num(40), runtime.getFalse(), num(12), num(5)));
        assertEquals(40, q.bitLength());
        assertEquals(5, q.mod(BigInteger.valueOf(12)).intValue());
        // A safe prime with add 4 comes out as 3 mod 4.
        long safeBy4 = integer(call(call(bnClass, "generate_prime", num(32), runtime.getTrue(), num(4)), "to_i"));
        assertEquals(3, safeBy4 % 4);
        // The random checks repeat twenty times because a single draw could meet them by chance.
        for (int i = 0; i < 20; i++) {
            // top 1 sets the two highest of the 16 bits, so bits 15 and 14 give 3 after a shift
            // right by 14, and odd true sets bit 0.
            BigInteger two = bigInteger(call(bnClass, "rand", num(16), num(1), runtime.getTrue()));
            assertEquals(3, two.shiftRight(14).intValue());
            assertTrue(two.testBit(0));
            assertEquals(16, bigInteger(call(bnClass, "pseudo_rand", num(16))).bitLength());
            // top -1 leaves the highest bit free, so the length can fall below 16.
            assertTrue(bigInteger(call(bnClass, "pseudo_rand", num(16), num(-1))).bitLength() <= 16);
            long r = bigInteger(call(bnClass, "rand_range", num(3))).longValue();
            assertTrue(r >= 0 && r < 3);
            // A range of 1 leaves zero as the only possible result.
            assertTrue(bigInteger(call(bnClass, "pseudo_rand_range", num(1))).signum() == 0);
        }
    }

    @Test
    public void errors() {
        // BNError covers invalid digits for the radix, a radix 0 length that claims more bytes
        // than follow, a zero modulus and an empty random range.
        assertRaises("OpenSSL::BNError", () -> bn(str("12x")));
        assertRaises("OpenSSL::BNError", () -> bn(str("xyz"), num(16)));
        assertRaises("OpenSSL::BNError", () -> bn(bytes(new byte[] { 0, 0, 0, 5, 1 }), num(0)));
        assertRaises("OpenSSL::BNError", () -> call(bn(num(3)), "mod_mul", num(2), num(0)));
        assertRaises("OpenSSL::BNError", () -> call(openssl("BN"), "rand_range", num(0)));
        // Radix 8 raises ArgumentError, not BNError, both for construction and for output.
        assertRaises("ArgumentError", () -> bn(str("12"), num(8)));
        assertRaises("ArgumentError", () -> call(bn(num(1)), "to_s", num(8)));
        assertRaises("ArgumentError", () -> bn());
        // A String operand or a nil argument raises TypeError.
        assertRaises("TypeError", () -> call(bn(num(1)), "+", str("1")));
        assertRaises("TypeError", () -> bn(runtime.getNil()));
    }
}
