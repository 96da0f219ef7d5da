/*
 * Backs the Ruby DSA class with five BigInteger fields: the domain parameters p, q, g and the
 * public and private values. Keys arrive through setKeys, fed either by a JCA DSA KeyPairGenerator
 * (generate, or an Integer passed to initialize) or by readKeyPair for other initialize arguments;
 * setters, set_pqg and set_key write fields directly. publicKey and privateKey rebuild JCA keys
 * from the fields after checkParameters, and signing, verification and most exports go through
 * them. The private branch of to_der instead writes the fields straight into a DER sequence.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::PKey::DSA: parameters p, q, g and a key pair. */
public class PKeyDSA extends PKey {
    /**
     * null marks a component that has not been set; public?, private?, to_pem and to_der all
     * branch on that.
     */
    private BigInteger p, q, g, pubKey, privKey;

    public PKeyDSA(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createPKeyDSA(RubyModule mPKey, RubyClass pkey, RubyClass pkeyError) {
        mPKey.defineClassUnder("DSA", pkey, PKeyDSA::new).defineAnnotatedMethods(PKeyDSA.class);
        mPKey.defineClassUnder("DSAError", pkeyError, null);
    }

    private static RaiseException newDSAError(Ruby runtime, String message) {
        return newPKeyError(runtime, "PKey::DSAError", message);
    }

    /**
     * Wraps a JCA key pair in a new object of the registered Ruby DSA class.
     */
    static PKeyDSA newInstance(Ruby runtime, KeyPair pair) {
        PKeyDSA dsa = new PKeyDSA(runtime, OpenSSL.classAt(runtime, "PKey::DSA"));
        dsa.setKeys(pair);
        return dsa;
    }

    /**
     * Takes the domain parameters from whichever key is present, preferring the public one.
     * privKey is only replaced when the pair carries a private key.
     */
    private void setKeys(KeyPair pair) {
        DSAParams params = pair.getPublic() != null ? ((DSAPublicKey) pair.getPublic()).getParams()
                : ((DSAPrivateKey) pair.getPrivate()).getParams();
        p = params.getP();
        q = params.getQ();
        g = params.getG();
        if (pair.getPrivate() != null) privKey = ((DSAPrivateKey) pair.getPrivate()).getX();
        // When the pair has no public key the public value is recomputed as g^x mod p, so a
        // private-only pair still yields a public value.
        pubKey = pair.getPublic() != null ? ((DSAPublicKey) pair.getPublic()).getY() : g.modPow(privKey, p);
    }

    /**
     * Uses the default JCA provider. The size cast sits inside the try, so a non-Integer size, an
     * unsupported size or a provider failure all come back as DSAError carrying the exception's
     * message.
     */
    private static KeyPair generateKeyPair(Ruby runtime, IRubyObject bits) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
            generator.initialize((int) ((RubyInteger) bits).getLongValue());
            return generator.generateKeyPair();
        } catch (GeneralSecurityException | RuntimeException ex) {
            throw newDSAError(runtime, ex.getMessage());
        }
    }

    @JRubyMethod(meta = true)
    public static IRubyObject generate(ThreadContext context, IRubyObject self, IRubyObject bits) {
        // allocate keeps the receiver's class, so a subclass of DSA gets an instance of itself.
        PKeyDSA dsa = (PKeyDSA) ((RubyClass) self).allocate();
        dsa.setKeys(generateKeyPair(context.runtime, bits));
        return dsa;
    }

    @JRubyMethod(rest = true)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args, Block block) {
        Ruby runtime = context.runtime;
        Arity.checkArgumentCount(runtime, args, 0, 2);
        // With no arguments every field stays null; an Integer first argument is a key size;
        // anything else, with an optional second argument, is key data handed to readKeyPair along
        // with the algorithm and error class names.
        if (args.length == 0) return this;
        if (args[0] instanceof RubyInteger) {
            setKeys(generateKeyPair(runtime, args[0]));
            return this;
        }
        setKeys(readKeyPair(runtime, args, "DSA", "PKey::DSAError"));
        return this;
    }

    @JRubyMethod
    public IRubyObject initialize_copy(IRubyObject original) {
        PKeyDSA other = (PKeyDSA) original;
        // The fields are immutable BigIntegers, so sharing them with the original is enough for a
        // copy.
        p = other.p; q = other.q; g = other.g; pubKey = other.pubKey; privKey = other.privKey;
        return this;
    }

    @JRubyMethod(name = "p")
    public IRubyObject get_p() { return bn(p); }

    @JRubyMethod(name = "q")
    public IRubyObject get_q() { return bn(q); }

    @JRubyMethod(name = "g")
    public IRubyObject get_g() { return bn(g); }

    @JRubyMethod(name = "pub_key")
    public IRubyObject get_pub_key() { return bn(pubKey); }

    @JRubyMethod(name = "priv_key")
    public IRubyObject get_priv_key() { return bn(privKey); }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(IRubyObject value) { p = component(value); return value; }

    @JRubyMethod(name = "q=")
    public IRubyObject set_q(IRubyObject value) { q = component(value); return value; }

    @JRubyMethod(name = "g=")
    public IRubyObject set_g(IRubyObject value) { g = component(value); return value; }

    @JRubyMethod(name = "pub_key=")
    public IRubyObject set_pub_key(IRubyObject value) { pubKey = component(value); return value; }

    @JRubyMethod(name = "priv_key=")
    public IRubyObject set_priv_key(IRubyObject value) { privKey = component(value); return value; }

    @JRubyMethod
    public IRubyObject set_pqg(IRubyObject p, IRubyObject q, IRubyObject g) {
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

    @JRubyMethod
    public IRubyObject params(ThreadContext context) {
        // names[i] labels values[i], so both arrays must list the components in the same order.
        String[] names = { "p", "q", "g", "pub_key", "priv_key" };
        BigInteger[] values = { p, q, g, pubKey, privKey };
        return params(context, names, values);
    }

    @JRubyMethod(name = "public?")
    public IRubyObject public_p() {
        // Tests only the field itself; a key can answer public? with p, q or g unset, which
        // publicKey would then reject.
        return getRuntime().newBoolean(pubKey != null);
    }

    @JRubyMethod(name = "private?")
    public IRubyObject private_p() {
        return getRuntime().newBoolean(privKey != null);
    }

    @JRubyMethod
    public IRubyObject public_key() {
        // The result has the parameters and public value but a null private value, so private? is
        // false on it and to_pem and to_der take their public branches.
        PKeyDSA key = (PKeyDSA) getMetaClass().allocate();
        key.p = p; key.q = q; key.g = g; key.pubKey = pubKey;
        return key;
    }

    @JRubyMethod
    public IRubyObject oid() {
        return getRuntime().newString("DSA");
    }

    /**
     * Shared precondition of publicKey, privateKey and the private branch of to_der: p, q and g
     * must all be set.
     */
    private void checkParameters() {
        if (p == null || q == null || g == null) throw newDSAError(getRuntime(), "incomplete DSA: no parameters");
    }

    @Override
    PublicKey publicKey() {
        checkParameters();
        if (pubKey == null) throw newDSAError(getRuntime(), "incomplete DSA: no public key");
        return publicKey("DSA", new DSAPublicKeySpec(pubKey, p, q, g));
    }

    @Override
    PrivateKey privateKey() {
        checkParameters();
        if (privKey == null) throw newDSAError(getRuntime(), "Private DSA key needed!");
        return privateKey("DSA", new DSAPrivateKeySpec(privKey, p, q, g));
    }

    @JRubyMethod(name = { "to_pem", "export", "to_s" }, rest = true)
    public IRubyObject to_pem(ThreadContext context, IRubyObject[] args) {
        // Without a private value the key is exported as a public key; otherwise as a traditional
        // PEM of the JCA private key, with args passed on to traditionalPem.
        if (privKey == null) return public_to_pem(context);
        return traditionalPem(context.runtime, privateKey(), args);
    }

    @JRubyMethod
    public IRubyObject to_der() {
        // As in to_pem, a missing private value selects the public encoding; the parameter check
        // only guards the private branch below.
        if (privKey == null) return public_to_der(getRuntime().getCurrentContext());
        checkParameters();
        ASN1EncodableVector v = new ASN1EncodableVector();
        // Encodes SEQUENCE { 0, p, q, g, pub, priv } in exactly this order; the leading 0 fills
        // the first slot ahead of the parameters.
        for (BigInteger value : new BigInteger[] { BigInteger.ZERO, p, q, g, pubKey, privKey }) v.add(new ASN1Integer(value));
        return RubyString.newString(getRuntime(), ASN1.encoded(getRuntime(), new DERSequence(v)));
    }

    @JRubyMethod
    public IRubyObject public_to_der(ThreadContext context) {
        // getEncoded on a JCA public key yields the X.509 SubjectPublicKeyInfo DER, which
        // public_to_pem wraps under the PUBLIC KEY label.
        return RubyString.newString(context.runtime, publicKey().getEncoded());
    }

    @JRubyMethod
    public IRubyObject public_to_pem(ThreadContext context) {
        return pem(context.runtime, "PUBLIC KEY", publicKey().getEncoded());
    }

    @JRubyMethod
    public IRubyObject to_text() {
        // names[i] again pairs with values[i]; the first argument tells text whether a private
        // part is present, and p is passed separately.
        String[] names = { "priv", "pub", "P", "Q", "G" };
        BigInteger[] values = { privKey, pubKey, p, q, g };
        return text(privKey != null, p, names, values);
    }

    @JRubyMethod
    public IRubyObject syssign(IRubyObject hash) {
        try {
            // NONEwithDSA from the BC provider signs the given bytes without hashing them, so
            // callers pass an already computed digest.
            Signature signature = Signature.getInstance("NONEwithDSA", BC);
            signature.initSign(privateKey());
            signature.update(((RubyString) hash).getBytes());
            return RubyString.newString(getRuntime(), signature.sign());
        } catch (GeneralSecurityException ex) {
            throw newDSAError(getRuntime(), ex.getMessage());
        }
    }

    @JRubyMethod
    public IRubyObject sysverify(IRubyObject hash, IRubyObject signatureBytes) {
        try {
            Signature signature = Signature.getInstance("NONEwithDSA", BC);
            signature.initVerify(publicKey());
            signature.update(((RubyString) hash).getBytes());
            return getRuntime().newBoolean(signature.verify(((RubyString) signatureBytes).getBytes()));
        } catch (GeneralSecurityException ex) {
            // Any provider failure during verification, such as a malformed signature encoding,
            // yields false instead of raising.
            return getRuntime().getFalse();
        }
    }

    @JRubyMethod
    public IRubyObject sign_raw(ThreadContext context, IRubyObject digest, IRubyObject hash) {
        // A non-nil digest is passed through digestName; the signature itself still covers the
        // hash bytes as given, via syssign.
        if (!digest.isNil()) digestName(context.runtime, digest);
        return syssign(hash);
    }

    @JRubyMethod
    public IRubyObject verify_raw(IRubyObject digest, IRubyObject signature, IRubyObject hash) {
        // sysverify takes the hash first and the signature second, the reverse of this method's
        // argument order.
        if (!digest.isNil()) digestName(getRuntime(), digest);
        return sysverify(hash, signature);
    }
}
