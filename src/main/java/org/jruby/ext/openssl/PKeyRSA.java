/*
 * Backs the Ruby RSA class with the eight RSA components, any of which may be null, and builds
 * every operation from them on demand. Components arrive through setKeys (from generation,
 * readKeyPair or newInstance) or through the setters. publicKey, privateKey and privateParameters
 * turn them into JCA keys or Bouncy Castle parameters, using the CRT form whenever all CRT values
 * are present. Exports, the four raw encrypt and decrypt methods and the signature methods all sit
 * on top of those builders. Signing chooses PKCS#1 v1.5 or PSS from an options hash, and PSS
 * verification can recover the salt length from the signature itself.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.MGF1BytesGenerator;
import org.bouncycastle.crypto.params.MGFParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.crypto.signers.PSSSigner;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::PKey::RSA: an RSA key from its eight components, any of which may be missing. */
public class PKeyRSA extends PKey {
    /**
     * Published as RSA::PKCS1_PADDING, NO_PADDING and PKCS1_OAEP_PADDING; padding() accepts only
     * these three values.
     */
    private static final int PKCS1_PADDING = 1;
    private static final int NO_PADDING = 3;
    private static final int PKCS1_OAEP_PADDING = 4;

    /**
     * n and e form the public key and n and d the private one; p, q, dmp1, dmq1 and iqmp are used
     * only when all five are set together with e.
     */
    private BigInteger n, e, d, p, q, dmp1, dmq1, iqmp;

    public PKeyRSA(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createPKeyRSA(RubyModule mPKey, RubyClass pkey, RubyClass pkeyError) {
        RubyClass rsa = mPKey.defineClassUnder("RSA", pkey, PKeyRSA::new);
        mPKey.defineClassUnder("RSAError", pkeyError, null);
        rsa.defineAnnotatedMethods(PKeyRSA.class);
        rsa.setConstant("PKCS1_PADDING", mPKey.getRuntime().newFixnum(PKCS1_PADDING));
        rsa.setConstant("NO_PADDING", mPKey.getRuntime().newFixnum(NO_PADDING));
        rsa.setConstant("PKCS1_OAEP_PADDING", mPKey.getRuntime().newFixnum(PKCS1_OAEP_PADDING));
    }

    private static RaiseException newRSAError(Ruby runtime, String message) {
        return newPKeyError(runtime, "PKey::RSAError", message);
    }

    static PKeyRSA newInstance(Ruby runtime, KeyPair pair) {
        PKeyRSA rsa = new PKeyRSA(runtime, OpenSSL.classAt(runtime, "PKey::RSA"));
        rsa.setKeys(pair);
        return rsa;
    }

    /**
     * Fills fields from whatever the pair carries and leaves the rest untouched. A private key's
     * modulus overwrites the public one, and a CRT private key also supplies e, so a pair holding
     * only a CRT private key still yields n, e and d.
     */
    private void setKeys(KeyPair pair) {
        if (pair.getPublic() instanceof RSAPublicKey) {
            n = ((RSAPublicKey) pair.getPublic()).getModulus();
            e = ((RSAPublicKey) pair.getPublic()).getPublicExponent();
        }
        if (pair.getPrivate() instanceof RSAPrivateKey) {
            n = ((RSAPrivateKey) pair.getPrivate()).getModulus();
            d = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();
        }
        if (pair.getPrivate() instanceof RSAPrivateCrtKey) {
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) pair.getPrivate();
            e = crt.getPublicExponent();
            p = crt.getPrimeP();
            q = crt.getPrimeQ();
            dmp1 = crt.getPrimeExponentP();
            dmq1 = crt.getPrimeExponentQ();
            iqmp = crt.getCrtCoefficient();
        }
    }

    /**
     * args[0] is the modulus size and args[1] an optional public exponent defaulting to F4
     * (65537). Generation uses the BC provider; parameter errors it raises come back as RSAError
     * with the provider's message.
     */
    private static KeyPair generateKeyPair(Ruby runtime, IRubyObject[] args) {
        int bits = (int) ((RubyInteger) args[0]).getLongValue();
        BigInteger exponent = args.length > 1 ? BN.getBigInteger(args[1]) : RSAKeyGenParameterSpec.F4;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", BC);
            generator.initialize(new RSAKeyGenParameterSpec(bits, exponent));
            return generator.generateKeyPair();
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            throw newRSAError(runtime, ex.getMessage());
        }
    }

    @JRubyMethod(meta = true, rest = true)
    public static IRubyObject generate(IRubyObject self, IRubyObject[] args) {
        Ruby runtime = self.getRuntime();
        Arity.checkArgumentCount(runtime, args, 1, 2);
        // allocate keeps the receiver's class, so a subclass of RSA gets an instance of itself.
        PKeyRSA rsa = (PKeyRSA) ((RubyClass) self).allocate();
        rsa.setKeys(generateKeyPair(runtime, args));
        return rsa;
    }

    @JRubyMethod(rest = true)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args, Block block) {
        Ruby runtime = context.runtime;
        Arity.checkArgumentCount(runtime, args, 0, 2);
        // With no arguments every component stays null, so public? and private? are both false
        // until something fills them.
        if (args.length == 0) return this;
        // An Integer first argument means generation, and the whole args array is passed on so a
        // second argument becomes the exponent; any other first argument is key data for
        // readKeyPair.
        if (args[0] instanceof RubyInteger) {
            setKeys(generateKeyPair(runtime, args));
            return this;
        }
        setKeys(readKeyPair(runtime, args, "RSA", "PKey::RSAError"));
        return this;
    }

    @JRubyMethod
    public IRubyObject initialize_copy(IRubyObject original) {
        PKeyRSA other = (PKeyRSA) original;
        // BigIntegers are immutable, so sharing them with the original is enough for a copy.
        n = other.n; e = other.e; d = other.d; p = other.p; q = other.q;
        dmp1 = other.dmp1; dmq1 = other.dmq1; iqmp = other.iqmp;
        return this;
    }

    // ---- components ----

    @JRubyMethod(name = "n")
    public IRubyObject get_n() { return bn(n); }

    @JRubyMethod(name = "e")
    public IRubyObject get_e() { return bn(e); }

    @JRubyMethod(name = "d")
    public IRubyObject get_d() { return bn(d); }

    @JRubyMethod(name = "p")
    public IRubyObject get_p() { return bn(p); }

    @JRubyMethod(name = "q")
    public IRubyObject get_q() { return bn(q); }

    @JRubyMethod(name = "dmp1")
    public IRubyObject get_dmp1() { return bn(dmp1); }

    @JRubyMethod(name = "dmq1")
    public IRubyObject get_dmq1() { return bn(dmq1); }

    @JRubyMethod(name = "iqmp")
    public IRubyObject get_iqmp() { return bn(iqmp); }

    /**
     * Each setter replaces one field and returns the value given; keeping the components
     * consistent with one another is left to the caller.
     */
    @JRubyMethod(name = "n=")
    public IRubyObject set_n(ThreadContext context, IRubyObject value) { n = component(value); return value; }

    @JRubyMethod(name = "e=")
    public IRubyObject set_e(ThreadContext context, IRubyObject value) { e = component(value); return value; }

    @JRubyMethod(name = "d=")
    public IRubyObject set_d(ThreadContext context, IRubyObject value) { d = component(value); return value; }

    @JRubyMethod(name = "p=")
    public IRubyObject set_p(ThreadContext context, IRubyObject value) { p = component(value); return value; }

    @JRubyMethod(name = "q=")
    public IRubyObject set_q(ThreadContext context, IRubyObject value) { q = component(value); return value; }

    @JRubyMethod(name = "dmp1=")
    public IRubyObject set_dmp1(ThreadContext context, IRubyObject value) { dmp1 = component(value); return value; }

    @JRubyMethod(name = "dmq1=")
    public IRubyObject set_dmq1(ThreadContext context, IRubyObject value) { dmq1 = component(value); return value; }

    @JRubyMethod(name = "iqmp=")
    public IRubyObject set_iqmp(ThreadContext context, IRubyObject value) { iqmp = component(value); return value; }

    @JRubyMethod
    public IRubyObject set_key(ThreadContext context, IRubyObject n, IRubyObject e, IRubyObject d) {
        // set_key, set_factors and set_crt_params fill the groups the builders read: n, e and d
        // for the basic keys, and the remaining five for the CRT form.
        this.n = component(n);
        this.e = component(e);
        this.d = component(d);
        return this;
    }

    @JRubyMethod
    public IRubyObject set_factors(ThreadContext context, IRubyObject p, IRubyObject q) {
        this.p = component(p);
        this.q = component(q);
        return this;
    }

    @JRubyMethod
    public IRubyObject set_crt_params(ThreadContext context, IRubyObject dmp1, IRubyObject dmq1, IRubyObject iqmp) {
        this.dmp1 = component(dmp1);
        this.dmq1 = component(dmq1);
        this.iqmp = component(iqmp);
        return this;
    }

    @JRubyMethod
    public IRubyObject params(ThreadContext context) {
        String[] names = { "n", "e", "d", "p", "q", "dmp1", "dmq1", "iqmp" };
        BigInteger[] values = { n, e, d, p, q, dmp1, dmq1, iqmp };
        return params(context, names, values);
    }

    @JRubyMethod(name = "public?")
    public IRubyObject public_p() {
        // public? needs n and e and private? needs n and d, the same conditions publicKey and
        // privateKey check.
        return getRuntime().newBoolean(n != null && e != null);
    }

    @JRubyMethod(name = "private?")
    public IRubyObject private_p() {
        return getRuntime().newBoolean(n != null && d != null);
    }

    @JRubyMethod
    public IRubyObject public_key() {
        // The new key gets only n and e, so private? is false on it and its exports take the
        // public branch.
        PKeyRSA key = (PKeyRSA) getMetaClass().allocate();
        key.n = n;
        key.e = e;
        return key;
    }

    @JRubyMethod
    public IRubyObject oid() {
        return getRuntime().newString("rsaEncryption");
    }

    // ---- JCA keys ----

    private boolean hasCrt() {
        // e and all five CRT values must be present; n and d are checked by the callers. If any
        // one is missing the plain (n, d) form is used instead.
        return e != null && p != null && q != null && dmp1 != null && dmq1 != null && iqmp != null;
    }

    @Override
    PublicKey publicKey() {
        if (n == null || e == null) throw newRSAError(getRuntime(), "incomplete RSA");
        return publicKey("RSA", new RSAPublicKeySpec(n, e));
    }

    @Override
    PrivateKey privateKey() {
        if (n == null || d == null) throw newRSAError(getRuntime(), "private key needed.");
        // With the full CRT set the JCA key carries every component; otherwise it is built from n
        // and d alone.
        return hasCrt() ? privateKey("RSA", new RSAPrivateCrtKeySpec(n, e, d, p, q, dmp1, dmq1, iqmp))
                : privateKey("RSA", new RSAPrivateKeySpec(n, d));
    }

    /**
     * Bouncy Castle counterpart of privateKey, used by PSS signing, with the same precondition and
     * the same CRT-or-plain choice.
     */
    private CipherParameters privateParameters() {
        if (n == null || d == null) throw newRSAError(getRuntime(), "private key needed.");
        return hasCrt() ? new RSAPrivateCrtKeyParameters(n, e, d, p, q, dmp1, dmq1, iqmp) : new RSAKeyParameters(true, n, d);
    }

    // ---- export ----

    @JRubyMethod(name = { "to_pem", "export", "to_s" }, rest = true)
    public IRubyObject to_pem(ThreadContext context, IRubyObject[] args) {
        // Without d the key exports as a public key; with d, as a traditional PEM of the JCA
        // private key.
        if (d == null) return public_to_pem(context);
        return traditionalPem(context.runtime, privateKey(), args);
    }

    @JRubyMethod
    public IRubyObject to_der() {
        if (d == null) return public_to_der(getRuntime().getCurrentContext());
        // The PKCS#1 RSAPrivateKey structure needs every component, so a private key without the
        // CRT values raises here instead of being encoded.
        if (!hasCrt()) throw newRSAError(getRuntime(), "incomplete RSA");
        org.bouncycastle.asn1.pkcs.RSAPrivateKey structure = new org.bouncycastle.asn1.pkcs.RSAPrivateKey(n, e, d, p, q, dmp1, dmq1, iqmp);
        return RubyString.newString(getRuntime(), ASN1.encoded(getRuntime(), structure.toASN1Primitive()));
    }

    @JRubyMethod
    public IRubyObject public_to_der(ThreadContext context) {
        return RubyString.newString(context.runtime, publicKey().getEncoded());
    }

    @JRubyMethod
    public IRubyObject public_to_pem(ThreadContext context) {
        return pem(context.runtime, "PUBLIC KEY", publicKey().getEncoded());
    }

    @JRubyMethod(rest = true)
    public IRubyObject private_to_der(ThreadContext context, IRubyObject[] args) {
        // private_to_der and private_to_pem hand the JCA private key and the raw args to pkcs8Der
        // and pkcs8Pem.
        return RubyString.newString(context.runtime, pkcs8Der(context.runtime, privateKey(), args));
    }

    @JRubyMethod(rest = true)
    public IRubyObject private_to_pem(ThreadContext context, IRubyObject[] args) {
        return pkcs8Pem(context.runtime, privateKey(), args);
    }

    @JRubyMethod
    public IRubyObject to_text() {
        // names[i] labels values[i]; d decides whether text treats the key as private, and n is
        // passed separately.
        String[] names = { "modulus", "publicExponent", "privateExponent", "prime1", "prime2", "exponent1", "exponent2", "coefficient" };
        BigInteger[] values = { n, e, d, p, q, dmp1, dmq1, iqmp };
        return text(d != null, n, names, values);
    }

    // ---- encryption ----

    private int padding(IRubyObject[] args) {
        // The padding mode is the optional second argument and defaults to PKCS1_PADDING; any
        // other number raises before the data is read.
        int padding = args.length > 1 ? (int) ((RubyInteger) args[1]).getLongValue() : PKCS1_PADDING;
        if (padding != PKCS1_PADDING && padding != NO_PADDING && padding != PKCS1_OAEP_PADDING) {
            throw newRSAError(getRuntime(), "unknown padding type");
        }
        return padding;
    }

    private IRubyObject crypt(ThreadContext context, IRubyObject[] args, int mode, boolean usePrivate) {
        Arity.checkArgumentCount(context.runtime, args, 1, 2);
        int padding = padding(args);
        byte[] data = ((RubyString) args[0]).getBytes();
        // Key size in bytes, rounded up: a 2048-bit modulus gives (2048 + 7) / 8 = 256. A null n
        // gives 0 here, and building the key raises later.
        int size = (n == null ? 0 : n.bitLength() + 7) / 8;
        // Without padding, encryption input must fill the modulus exactly, 256 bytes for a
        // 2048-bit key; decryption input is not checked here.
        if (padding == NO_PADDING && mode == Cipher.ENCRYPT_MODE && data.length != size) {
            throw newRSAError(context.runtime, "data must be as long as the key for no padding");
        }
        try {
            // The transformation comes from the default JCA provider rather than BC; the OAEP mode
            // uses SHA-1 with MGF1, and NO_PADDING applies the bare RSA operation.
            Cipher cipher = Cipher.getInstance(padding == NO_PADDING ? "RSA/ECB/NoPadding"
                    : padding == PKCS1_OAEP_PADDING ? "RSA/ECB/OAEPWithSHA-1AndMGF1Padding" : "RSA/ECB/PKCS1Padding");
            // usePrivate picks the key independently of mode, so private_encrypt runs ENCRYPT_MODE
            // with the private key and public_decrypt runs DECRYPT_MODE with the public one.
            cipher.init(mode, usePrivate ? privateKey() : publicKey());
            return RubyString.newString(context.runtime, cipher.doFinal(data));
        } catch (GeneralSecurityException | IllegalArgumentException ex) {
            // Provider errors, such as input that does not fit the key, come back as RSAError
            // carrying the provider's message.
            throw newRSAError(context.runtime, ex.getMessage());
        }
    }

    @JRubyMethod(rest = true)
    public IRubyObject public_encrypt(ThreadContext context, IRubyObject[] args) {
        return crypt(context, args, Cipher.ENCRYPT_MODE, false);
    }

    @JRubyMethod(rest = true)
    public IRubyObject public_decrypt(ThreadContext context, IRubyObject[] args) {
        return crypt(context, args, Cipher.DECRYPT_MODE, false);
    }

    @JRubyMethod(rest = true)
    public IRubyObject private_encrypt(ThreadContext context, IRubyObject[] args) {
        return crypt(context, args, Cipher.ENCRYPT_MODE, true);
    }

    @JRubyMethod(rest = true)
    public IRubyObject private_decrypt(ThreadContext context, IRubyObject[] args) {
        return crypt(context, args, Cipher.DECRYPT_MODE, true);
    }

    // ---- signatures ----

    /** Salt length for PSS; -1 means :auto (verify only). */
    private int saltLength(Ruby runtime, IRubyObject value, Digest digest, boolean verify) {
        // An Integer is used as given; in verification a negative one is below zero and so also
        // triggers recovery in pssVerify.
        if (value instanceof RubyInteger) return (int) ((RubyInteger) value).getLongValue();
        String name = value.asJavaString();
        // digest means the hash length, for example 32 for SHA-256.
        if (name.equals("digest")) return digest.getDigestSize();
        // max is the longest salt that fits: emLen - hLen - 2 with emLen = ceil((bits - 1) / 8).
        // For a 2048-bit key and SHA-256 that is 256 - 32 - 2 = 222.
        if (name.equals("max")) return (n.bitLength() - 1 + 7) / 8 - digest.getDigestSize() - 2;
        // auto is accepted only when verifying, where -1 asks pssVerify to recover the length;
        // when signing it falls through to the error.
        if (name.equals("auto") && verify) return -1;
        // Decimal strings are accepted up to nine digits, which keeps parseInt within int range.
        if (name.matches("\\d{1,9}")) return Integer.parseInt(name);
        throw newRSAError(runtime, "invalid salt length " + name);
    }

    private byte[] pssSign(Ruby runtime, String digestName, String mgf1Name, IRubyObject salt, byte[] input, boolean raw) {
        Digest digest = bcDigest(digestName);
        int saltLength = saltLength(runtime, salt, digest, false);
        // The raw signer takes an already computed hash as its input, while the normal signer
        // hashes the input with digest; the MGF1 digest may differ from the signature digest.
        PSSSigner signer = raw ? PSSSigner.createRawSigner(new RSABlindedEngine(), digest, bcDigest(mgf1Name), saltLength, PSSSigner.TRAILER_IMPLICIT)
                : new PSSSigner(new RSABlindedEngine(), digest, bcDigest(mgf1Name), saltLength);
        CipherParameters key = privateParameters();
        try {
            signer.init(true, key);
            signer.update(input, 0, input.length);
            return signer.generateSignature();
        } catch (org.bouncycastle.crypto.CryptoException | RuntimeException ex) {
            throw newRSAError(runtime, ex.getMessage());
        }
    }

    private boolean pssVerify(Ruby runtime, String digestName, String mgf1Name, IRubyObject salt, byte[] signature, byte[] input, boolean raw) {
        Digest digest = bcDigest(digestName);
        int saltLength = saltLength(runtime, salt, digest, true);
        // The -1 from auto is replaced by the length recovered from the signature; if that also
        // gives -1, verification fails without an exception.
        if (saltLength < 0) saltLength = recoverSaltLength(signature, digest.getDigestSize(), bcDigest(mgf1Name));
        if (saltLength < 0) return false;
        PSSSigner signer = raw ? PSSSigner.createRawSigner(new RSABlindedEngine(), digest, bcDigest(mgf1Name), saltLength, PSSSigner.TRAILER_IMPLICIT)
                : new PSSSigner(new RSABlindedEngine(), digest, bcDigest(mgf1Name), saltLength);
        // Verifies against n and e as Bouncy Castle parameters built directly from the fields.
        try {
            signer.init(false, new RSAKeyParameters(false, n, e));
        } catch (IllegalArgumentException ex) {
            return false; // the salt length does not fit the key
        }
        signer.update(input, 0, input.length);
        return signer.verifySignature(signature);
    }

    /** The salt length of a PSS signature, read from its encoded message; -1 when it is malformed. */
    private int recoverSaltLength(byte[] signature, int hashLength, Digest mgfDigest) {
        // Opens the signature with the bare public-key operation, without any padding check, to
        // get at the PSS encoded message.
        RSAEngine engine = new RSAEngine();
        engine.init(false, new RSAKeyParameters(false, n, e));
        // emBits is one less than the modulus length: a 2048-bit key gives emBits 2047 and
        // emLength 256.
        int emBits = n.bitLength() - 1;
        int emLength = (emBits + 7) / 8;
        byte[] em;
        try {
            byte[] out = engine.processBlock(signature, 0, signature.length);
            em = new byte[emLength];
            // Right-aligns the engine output into em: surplus leading bytes are dropped and a
            // shorter output is left-padded with zeros, so em always has emLength bytes.
            System.arraycopy(out, Math.max(0, out.length - emLength), em, Math.max(0, emLength - out.length), Math.min(out.length, emLength));
        } catch (RuntimeException ex) {
            return -1;
        }
        // The layout is maskedDB || H || 0xbc, so DB is everything except the hash and the trailer
        // byte, for example 256 - 32 - 1 = 223 bytes with SHA-256. A missing 0xbc trailer means
        // the message is not PSS-encoded.
        int dbLength = emLength - hashLength - 1;
        if (dbLength <= 0 || (em[emLength - 1] & 0xff) != 0xbc) return -1;
        MGF1BytesGenerator mgf = new MGF1BytesGenerator(mgfDigest);
        // The mask is MGF1 over H, the hash bytes that follow DB, stretched to DB's length; XOR
        // with maskedDB restores DB.
        mgf.init(new MGFParameters(Arrays.copyOfRange(em, dbLength, dbLength + hashLength)));
        byte[] mask = new byte[dbLength];
        mgf.generateBytes(mask, 0, dbLength);
        for (int i = 0; i < dbLength; i++) mask[i] ^= em[i];
        // Clears the top 8 * emLength - emBits bits, which the encoder zeroed; with emBits 2047
        // and emLength 256 that is one bit, mask 0x7f.
        mask[0] &= (byte) (0xff >>> (8 * emLength - emBits));
        // DB is zero padding, then a single 0x01, then the salt, so the salt runs from after the
        // 0x01 to the end. A 0x01 at index 0 of a 223-byte DB gives 222, the max length. Any other
        // non-zero byte first, or no 0x01 at all, means a malformed message.
        for (int i = 0; i < dbLength; i++) {
            if (mask[i] == 1) return dbLength - i - 1;
            if (mask[i] != 0) return -1;
        }
        return -1;
    }

    /**
     * sign and verify options use String keys; a non-Hash options value behaves as if every key
     * were absent.
     */
    private static IRubyObject option(ThreadContext context, IRubyObject options, String name) {
        return options instanceof RubyHash ? ((RubyHash) options).op_aref(context, context.runtime.newString(name)) : context.runtime.getNil();
    }

    private static boolean isPss(ThreadContext context, IRubyObject options) {
        IRubyObject mode = option(context, options, "rsa_padding_mode");
        // PSS is chosen only when rsa_padding_mode is exactly the string pss; any other value, or
        // none, means PKCS#1 v1.5.
        return !mode.isNil() && mode.asJavaString().equals("pss");
    }

    private static String mgf1(ThreadContext context, IRubyObject options, String digestName) {
        IRubyObject mgf1 = option(context, options, "rsa_mgf1_md");
        // Without rsa_mgf1_md the mask function uses the signature digest.
        return mgf1.isNil() ? digestName : digestName(context.runtime, mgf1);
    }

    private static IRubyObject salt(ThreadContext context, IRubyObject options, boolean verify) {
        IRubyObject salt = option(context, options, "rsa_pss_saltlen");
        // The default salt is max when signing and auto when verifying, so a signature made with
        // the defaults also verifies with the defaults.
        return salt.isNil() ? context.runtime.newString(verify ? "auto" : "max") : salt;
    }

    private byte[] pkcs1Sign(Ruby runtime, String algorithm, byte[] input) {
        try {
            // The algorithm name decides hashing: a name such as SHA256withRSA hashes the input
            // first, while NONEwithRSA pads and signs the bytes as given.
            Signature signature = Signature.getInstance(algorithm, BC);
            signature.initSign(privateKey());
            signature.update(input);
            return signature.sign();
        } catch (GeneralSecurityException ex) {
            throw newRSAError(runtime, ex.getMessage());
        }
    }

    private boolean pkcs1Verify(String algorithm, byte[] signatureBytes, byte[] input) {
        try {
            Signature signature = Signature.getInstance(algorithm, BC);
            signature.initVerify(publicKey());
            signature.update(input);
            return signature.verify(signatureBytes);
        } catch (GeneralSecurityException ex) {
            // Any provider failure, such as a signature of the wrong length, counts as a failed
            // verification.
            return false;
        }
    }

    private static String signatureAlgorithm(String digestName) {
        // Removes hyphens to form a JCA algorithm name, so a digest named SHA-256 becomes
        // SHA256withRSA.
        return digestName.replace("-", "") + "withRSA";
    }

    private static byte[] digestInfo(Ruby runtime, String digestName, byte[] hash) {
        try {
            // Builds the DER DigestInfo that PKCS#1 v1.5 signs: the digest's algorithm identifier
            // with NULL parameters, followed by the given hash bytes.
            return new DigestInfo(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(digestAlgorithm(digestName).getAlgorithm(),
                    org.bouncycastle.asn1.DERNull.INSTANCE), hash).getEncoded("DER");
        } catch (java.io.IOException ex) {
            throw newRSAError(runtime, ex.getMessage());
        }
    }

    @JRubyMethod(required = 2, optional = 1)
    public IRubyObject sign(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        String digestName = digestName(runtime, args[0]);
        byte[] data = ((RubyString) args[1]).getBytes();
        IRubyObject options = args.length > 2 ? args[2] : runtime.getNil();
        // Arguments are the digest, the data and optional options. In PSS mode the MGF1 digest and
        // salt come from options, and the non-raw signer hashes the data itself.
        byte[] signature = isPss(context, options)
                ? pssSign(runtime, digestName, mgf1(context, options, digestName), salt(context, options, false), data, false)
                : pkcs1Sign(runtime, signatureAlgorithm(digestName), data);
        return RubyString.newString(runtime, signature);
    }

    @JRubyMethod(required = 3, optional = 1)
    public IRubyObject verify(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        String digestName = digestName(runtime, args[0]);
        byte[] signature = ((RubyString) args[1]).getBytes();
        byte[] data = ((RubyString) args[2]).getBytes();
        IRubyObject options = args.length > 3 ? args[3] : runtime.getNil();
        // Arguments are the digest, the signature, the data and optional options, with the
        // signature coming before the data.
        return runtime.newBoolean(isPss(context, options)
                ? pssVerify(runtime, digestName, mgf1(context, options, digestName), salt(context, options, true), signature, data, false)
                : pkcs1Verify(signatureAlgorithm(digestName), signature, data));
    }

    @JRubyMethod(required = 2, optional = 1)
    public IRubyObject sign_raw(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        byte[] hash = ((RubyString) args[1]).getBytes();
        IRubyObject options = args.length > 2 ? args[2] : runtime.getNil();
        // In PSS mode the digest is required because it fixes the hash length and salt arithmetic,
        // and the raw signer treats the hash bytes as that digest's output.
        if (isPss(context, options)) {
            String digestName = digestName(runtime, args[0]);
            return RubyString.newString(runtime, pssSign(runtime, digestName, mgf1(context, options, digestName), salt(context, options, false), hash, true));
        }
        // Without a digest the hash bytes are signed as they are; with one they are first wrapped
        // in DigestInfo, so when hash is the digest of some data the result equals sign over that
        // data.
        byte[] input = args[0].isNil() ? hash : digestInfo(runtime, digestName(runtime, args[0]), hash);
        return RubyString.newString(runtime, pkcs1Sign(runtime, "NONEwithRSA", input));
    }

    @JRubyMethod(required = 3, optional = 1)
    public IRubyObject verify_raw(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        byte[] signature = ((RubyString) args[1]).getBytes();
        byte[] hash = ((RubyString) args[2]).getBytes();
        IRubyObject options = args.length > 3 ? args[3] : runtime.getNil();
        if (isPss(context, options)) {
            String digestName = digestName(runtime, args[0]);
            return runtime.newBoolean(pssVerify(runtime, digestName, mgf1(context, options, digestName), salt(context, options, true), signature, hash, true));
        }
        // Mirrors sign_raw: the hash is wrapped in DigestInfo only when a digest is named, so it
        // can check signatures made by sign or sign_raw.
        byte[] input = args[0].isNil() ? hash : digestInfo(runtime, digestName(runtime, args[0]), hash);
        return runtime.newBoolean(pkcs1Verify("NONEwithRSA", signature, input));
    }

    private static IRubyObject keyword(ThreadContext context, IRubyObject options, String name) {
        // Unlike the String-keyed options of sign and verify, sign_pss and verify_pss read Symbol
        // keys; a non-Hash options value, an absent key or a nil value all raise ArgumentError.
        IRubyObject value = options instanceof RubyHash ? ((RubyHash) options).op_aref(context, context.runtime.newSymbol(name)) : null;
        if (value == null || value.isNil()) throw context.runtime.newArgumentError("missing keyword: :" + name);
        return value;
    }

    private static IRubyObject saltKeyword(ThreadContext context, IRubyObject options) {
        IRubyObject salt = keyword(context, options, "salt_length");
        // A Symbol such as :max or :auto becomes a String so saltLength takes its name branch;
        // Integers pass through unchanged.
        return salt instanceof RubySymbol ? context.runtime.newString(salt.asJavaString()) : salt;
    }

    @JRubyMethod(required = 2, optional = 1)
    public IRubyObject sign_pss(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        IRubyObject options = args.length > 2 ? args[2] : runtime.getNil();
        String digestName = digestName(runtime, args[0]);
        // mgf1_hash and salt_length are both required here; neither falls back to a default as in
        // sign.
        String mgf1 = digestName(runtime, keyword(context, options, "mgf1_hash"));
        return RubyString.newString(runtime, pssSign(runtime, digestName, mgf1, saltKeyword(context, options),
                ((RubyString) args[1]).getBytes(), false));
    }

    @JRubyMethod(required = 3, optional = 1)
    public IRubyObject verify_pss(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        IRubyObject options = args.length > 3 ? args[3] : runtime.getNil();
        String digestName = digestName(runtime, args[0]);
        String mgf1 = digestName(runtime, keyword(context, options, "mgf1_hash"));
        // raw is false, so the signer hashes the data itself; a salt_length of :auto recovers the
        // length from the signature.
        return runtime.newBoolean(pssVerify(runtime, digestName, mgf1, saltKeyword(context, options),
                ((RubyString) args[1]).getBytes(), ((RubyString) args[2]).getBytes(), false));
    }
}
