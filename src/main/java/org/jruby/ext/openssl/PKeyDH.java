/*
 * Implements Diffie-Hellman for the Ruby DH class. generate finds a safe prime p = 2q + 1 of the
 * requested size, then calls generateKey, which draws a private exponent and derives the public
 * value g^x mod p. The five BigInteger fields are the only state: the setters, set_pqg and set_key
 * fill them from Ruby values, and initialize_copy shares them with a clone. compute_key needs p, g
 * and the private key, and to_der and to_pem need p and g; each raises DHError when what it needs
 * is missing. The exported encoding carries p and g only.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.asn1.pkcs.DHParameter;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::PKey::DH: Diffie-Hellman parameters p, q, g and a key pair. */
public class PKeyDH extends PKey {
    /**
     * Shared by generate during the prime search and by every generateKey call when drawing
     * private exponents.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private BigInteger p, q, g, pubKey, privKey;

    public PKeyDH(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createPKeyDH(RubyModule mPKey, RubyClass pkey, RubyClass pkeyError) {
        mPKey.defineClassUnder("DH", pkey, PKeyDH::new).defineAnnotatedMethods(PKeyDH.class);
        mPKey.defineClassUnder("DHError", pkeyError, null);
    }

    private static RaiseException newDHError(Ruby runtime, String message) {
        return newPKeyError(runtime, "PKey::DHError", message);
    }

    /** A safe prime p of the size with the generator g, and a key pair. */
    @JRubyMethod(meta = true, rest = true)
    public static IRubyObject generate(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        Arity.checkArgumentCount(runtime, args, 1, 2);
        // The size must arrive as a Ruby Integer for this cast to succeed; the generator is
        // optional and defaults to 2.
        int bits = (int) ((RubyInteger) args[0]).getLongValue();
        BigInteger generator = args.length > 1 ? BN.getBigInteger(args[1]) : BigInteger.valueOf(2);
        // Rejecting sizes below 3 keeps bits - 1 at 2 or more, the smallest length
        // BigInteger.probablePrime accepts; a generator of 0 or 1 would make every public value
        // trivial.
        if (bits < 3 || generator.compareTo(BigInteger.ONE) <= 0) throw newDHError(runtime, "invalid parameters");
        BigInteger p, q;
        // Safe-prime search: q is a (bits - 1)-bit probable prime and p = 2q + 1 is kept only when
        // it has exactly bits bits and passes its own primality test. For bits = 5, q = 11 gives p
        // = 23 and is accepted, while q = 13 gives 27 and the loop retries.
        do {
            q = BigInteger.probablePrime(bits - 1, RANDOM);
            p = q.shiftLeft(1).add(BigInteger.ONE);
        } while (p.bitLength() != bits || !p.isProbablePrime(100));
        // allocate keeps the receiver's class, so a subclass of DH gets an instance of itself.
        PKeyDH dh = (PKeyDH) ((RubyClass) self).allocate();
        dh.p = p;
        dh.g = generator;
        dh.generateKey();
        return dh;
    }

    /**
     * Needs p and g already set. Candidates have p's bit length and are kept only in 1..p-3;
     * adding one then moves the private key into 2..p-2, so for p = 23 it lies in 2..21.
     */
    private void generateKey() {
        BigInteger limit = p.subtract(BigInteger.valueOf(3));
        do {
            privKey = new BigInteger(p.bitLength(), RANDOM);
        } while (privKey.compareTo(limit) > 0 || privKey.signum() == 0);
        privKey = privKey.add(BigInteger.ONE);
        // The public value is g raised to the private key modulo p.
        pubKey = g.modPow(privKey, p);
    }

    @JRubyMethod
    public IRubyObject initialize_copy(IRubyObject original) {
        // BigInteger values are immutable, so the clone can share the component objects with the
        // original.
        PKeyDH other = (PKeyDH) original;
        p = other.p; q = other.q; g = other.g; pubKey = other.pubKey; privKey = other.privKey;
        return this;
    }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(IRubyObject value) { p = component(value); return value; }

    @JRubyMethod(name = "g=")
    public IRubyObject set_g(IRubyObject value) { g = component(value); return value; }

    @JRubyMethod(name = "pub_key=")
    public IRubyObject set_pub_key(IRubyObject value) { pubKey = component(value); return value; }

    @JRubyMethod(name = "priv_key=")
    public IRubyObject set_priv_key(IRubyObject value) { privKey = component(value); return value; }

    @JRubyMethod
    public IRubyObject set_pqg(ThreadContext context, IRubyObject p, IRubyObject q, IRubyObject g) {
        this.p = component(p);
        this.q = component(q);
        this.g = component(g);
        return this;
    }

    @JRubyMethod
    public IRubyObject set_key(ThreadContext context, IRubyObject pubKey, IRubyObject privKey) {
        this.pubKey = component(pubKey);
        this.privKey = component(privKey);
        return this;
    }

    /** The shared secret with the peer's public key, big-endian without leading zeros. */
    @JRubyMethod
    public IRubyObject compute_key(IRubyObject peerPublicKey) {
        Ruby runtime = getRuntime();
        if (p == null || g == null) throw newDHError(runtime, "incomplete DH: no parameters");
        if (privKey == null) throw newDHError(runtime, "incomplete DH: no private key");
        BigInteger peer = BN.getBigInteger(peerPublicKey);
        // Accepts only peer values in 2..p-2; 0, 1, p-1 and anything not reduced modulo p are
        // refused before any arithmetic.
        if (peer.compareTo(BigInteger.valueOf(2)) < 0 || peer.compareTo(p.subtract(BigInteger.valueOf(2))) > 0) {
            throw newDHError(runtime, "invalid public key");
        }
        // The secret is peer^priv mod p. With p = 23, peer 5 and private key 6 it is 8, returned
        // as the single byte 0x08 because magnitude drops leading zeros.
        return RubyString.newString(runtime, BN.magnitude(peer.modPow(privKey, p)));
    }

    @JRubyMethod
    public IRubyObject to_der() {
        if (p == null || g == null) throw newDHError(getRuntime(), "incomplete DH: no parameters");
        // DHParameter holds p, g and a private-value length of 0; q and the key pair are not part
        // of this encoding.
        DHParameter parameter = new DHParameter(p, g, 0);
        return RubyString.newString(getRuntime(), ASN1.encoded(getRuntime(), parameter.toASN1Primitive()));
    }

    @JRubyMethod(name = { "to_pem", "export", "to_s" }, rest = true)
    public IRubyObject to_pem(ThreadContext context, IRubyObject[] args) {
        // Wraps the DER bytes from to_der in a PEM block labelled DH PARAMETERS.
        return pem(context.runtime, "DH PARAMETERS", ((RubyString) to_der()).getBytes());
    }
}
