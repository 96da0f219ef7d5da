/*
 * Serves as the base class for the Ruby key classes under OpenSSL::PKey, and holds the key reading
 * and writing they share. readKeyPair turns PEM or bare DER bytes into a JCA KeyPair. Along the
 * way, next passes over PEM blocks that fail to parse, fromDer maps a bare DER structure to the
 * object a PEM block would give, and toKeyPair decrypts the result and converts it.
 * PKeyModule.read then picks the RSA, DSA or EC class by the key's algorithm name. The write
 * helpers emit private keys as traditional or PKCS#8 PEM or DER, encrypted when a cipher and
 * password are given. All JCA and BouncyCastle operator work here goes through the single shared
 * BC provider.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.KeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.sec.ECPrivateKey;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKey;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DSAParameter;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaMiscPEMGenerator;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMEncryptorBuilder;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.operator.bc.BcDefaultDigestProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemObjectGenerator;
import org.bouncycastle.util.io.pem.PemWriter;
import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyHash;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::PKey::PKey, the base of the key classes, with the PEM and DER work they share. */
public abstract class PKey extends RubyObject {
    /**
     * One provider instance, passed to every key factory, converter, decryptor and encryptor
     * builder here, so these lookups go to BouncyCastle directly rather than through the JVM's
     * provider list.
     */
    static final Provider BC = new BouncyCastleProvider();

    protected PKey(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    /** A component as a BN, nil when missing. */
    IRubyObject bn(BigInteger value) {
        // Maps a missing component to nil, so a Ruby reader sees nil rather than a BN of zero.
        return value == null ? getRuntime().getNil() : BN.newBN(getRuntime(), value);
    }

    /** A component from a BN or Integer, null for nil. */
    static BigInteger component(IRubyObject value) {
        // The inverse of bn: nil gives null, and anything else goes through BN.getBigInteger.
        return value.isNil() ? null : BN.getBigInteger(value);
    }

    /** The named components as a Hash of BNs, zero for a missing one. */
    static RubyHash params(ThreadContext context, String[] names, BigInteger[] values) {
        RubyHash hash = RubyHash.newHash(context.runtime);
        for (int i = 0; i < names.length; i++) {
            // Every name becomes a key even when its value is unset; an unset value is stored as
            // BN 0, unlike text, which leaves it out.
            hash.op_aset(context, context.runtime.newString(names[i]),
                    BN.newBN(context.runtime, values[i] == null ? BigInteger.ZERO : values[i]));
        }
        return hash;
    }

    /** A readable dump: the size line, then each component that is set. */
    IRubyObject text(boolean isPrivate, BigInteger size, String[] names, BigInteger[] values) {
        StringBuilder text = new StringBuilder(isPrivate ? "Private-Key: (" : "Public-Key: (");
        // The header counts the bits of size, so a 2048-bit modulus gives "(2048 bit)" and a null
        // size gives "(0 bit)".
        text.append(size == null ? 0 : size.bitLength()).append(" bit)\n");
        for (int i = 0; i < names.length; i++) {
            // Each set value is printed in decimal and then in hex, so a value of 65537 gives
            // "name: 65537 (0x10001)".
            if (values[i] != null) text.append(names[i]).append(": ").append(values[i]).append(" (0x").append(values[i].toString(16)).append(")\n");
        }
        return getRuntime().newString(text.toString());
    }

    /** The key's public half for the JCA. */
    PublicKey publicKey() {
        // The default raises PKeyError; a key class must override this to hand out its public
        // half.
        throw newPKeyError(getRuntime(), "PKey::PKeyError", "no public key");
    }

    /** The key's private half for the JCA. */
    PrivateKey privateKey() {
        // The default raises PKeyError; a key class must override this to hand out its private
        // half.
        throw newPKeyError(getRuntime(), "PKey::PKeyError", "no private key");
    }

    static void createPKey(RubyModule mOpenSSL, RubyClass openSSLError) {
        RubyModule mPKey = mOpenSSL.defineModuleUnder("PKey");
        mPKey.defineAnnotatedMethods(PKeyModule.class);
        RubyClass pkeyError = mPKey.defineClassUnder("PKeyError", openSSLError, null);
        // The PKey base class and PKeyError must exist before the algorithm classes below, because
        // each of them is created from both.
        RubyClass pkey = mPKey.defineClassUnder("PKey", mOpenSSL.getRuntime().getObject(), null);
        PKeyRSA.createPKeyRSA(mPKey, pkey, pkeyError);
        PKeyDSA.createPKeyDSA(mPKey, pkey, pkeyError);
        PKeyDH.createPKeyDH(mPKey, pkey, pkeyError);
        PKeyEC.createPKeyEC(mPKey, pkey, pkeyError);
    }

    /** OpenSSL::PKey, the module. */
    public static final class PKeyModule {
        /**
         * PKeyModule only holds the static module methods, so it is never instantiated.
         */
        private PKeyModule() {
        }

        @JRubyMethod(meta = true, required = 1, optional = 1)
        public static IRubyObject read(ThreadContext context, IRubyObject recv, IRubyObject[] args) {
            Ruby runtime = context.runtime;
            KeyPair pair = readKeyPair(runtime, args);
            // readKeyPair reports every failure as null, so the Ruby error for unreadable input is
            // raised here.
            if (pair == null) throw newPKeyError(runtime, "PKey::PKeyError", "Could not parse PKey");
            String algorithm = algorithm(pair);
            if (algorithm.equals("RSA")) return PKeyRSA.newInstance(runtime, pair);
            if (algorithm.equals("DSA")) return PKeyDSA.newInstance(runtime, pair);
            // Any algorithm name starting with "EC" goes to the EC class. Other names, DH among
            // them, fall through to the error.
            if (algorithm.startsWith("EC")) return PKeyEC.newInstance(runtime, pair);
            throw newPKeyError(runtime, "PKey::PKeyError", "unsupported key type " + algorithm);
        }
    }

    static RaiseException newPKeyError(Ruby runtime, String path, String message) {
        return OpenSSL.newError(runtime, path, message);
    }

    private static String algorithm(KeyPair pair) {
        // A pair from toKeyPair may hold only one half, so the algorithm is taken from whichever
        // half is present.
        return (pair.getPublic() != null ? pair.getPublic() : pair.getPrivate()).getAlgorithm();
    }

    /** Reads a key of the algorithm as readKeyPair does; the error class raises when none reads. */
    static KeyPair readKeyPair(Ruby runtime, IRubyObject[] args, String algorithm, String errorPath) {
        KeyPair pair = readKeyPair(runtime, args);
        // A key of the wrong algorithm is treated like unreadable input: a DSA key read where
        // "RSA" is asked for raises errorPath's error.
        if (pair == null || !algorithm.equals(algorithm(pair))) throw newPKeyError(runtime, errorPath, "Neither PUB key nor PRIV key");
        return pair;
    }

    /** Reads args[0] (PEM or DER) with the password args[1]; PEM blocks that hold no key are passed over; null when nothing reads. */
    static KeyPair readKeyPair(Ruby runtime, IRubyObject[] args) {
        // Raises ArgumentError unless there are one or two arguments.
        Arity.checkArgumentCount(runtime, args, 1, 2);
        // The cast runs before the try block, so a non-String first argument is not turned into a
        // null result.
        byte[] input = ((RubyString) args[0]).getBytes();
        // An absent or nil password becomes null and is passed on to the decryptor builders as
        // null.
        char[] password = args.length > 1 && !args[1].isNil() ? args[1].asJavaString().toCharArray() : null;
        try {
            // ISO-8859-1 maps each byte to exactly one char, so binary DER survives the conversion
            // and the marker test works on any input.
            String text = new String(input, StandardCharsets.ISO_8859_1);
            // Input with no PEM marker is read as a single DER structure.
            if (!text.contains("-----BEGIN ")) return toKeyPair(fromDer(ASN1Primitive.fromByteArray(input)), password);
            try (PEMParser parser = new PEMParser(new StringReader(text))) {
                // The first block that yields a key wins. A certificate block before the key block
                // gives null from toKeyPair and is passed over.
                for (Object pem = next(parser); pem != null; pem = next(parser)) {
                    KeyPair pair = toKeyPair(pem, password);
                    if (pair != null) return pair;
                }
            }
            return null;
        } catch (Exception e) {
            // Malformed DER, a wrong password and a failed conversion all end here as null.
            return null;
        }
    }

    /** The object of the first PEM block of the type in the bytes, other blocks passed over, or null when none is. */
    static <T> T readPem(byte[] bytes, Class<T> type) throws IOException {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.contains("-----BEGIN ")) return null;
        try (PEMParser parser = new PEMParser(new StringReader(text))) {
            Object pem = next(parser);
            while (pem != null && !type.isInstance(pem)) pem = next(parser);
            return type.cast(pem);
        }
    }

    /** The object of the parser's next PEM block, passing over blocks that do not parse, such as those of a type BouncyCastle does not know; null at the end. */
    private static Object next(PEMParser parser) {
        while (true) {
            try {
                // readObject returns null after the last block, which ends the caller's loop.
                return parser.readObject();
            } catch (IOException e) {
                // each read takes its block, so the next one follows
            }
        }
    }

    /** The object a PEM of the same DER would give. */
    private static Object fromDer(ASN1Primitive der) throws IOException {
        // A structure that is not a SEQUENCE throws here; readKeyPair turns that into null.
        ASN1Sequence seq = ASN1Sequence.getInstance(der);
        ASN1Encodable first = seq.getObjectAt(0);
        // A one-element sequence leaves second null, so none of the instanceof tests below match
        // it.
        ASN1Encodable second = seq.size() > 1 ? seq.getObjectAt(1) : null;
        // SubjectPublicKeyInfo: an AlgorithmIdentifier sequence followed by the key as a BIT
        // STRING.
        if (first instanceof ASN1Sequence && second instanceof org.bouncycastle.asn1.ASN1BitString) return SubjectPublicKeyInfo.getInstance(seq);
        // EncryptedPrivateKeyInfo: an algorithm sequence followed by the ciphertext as an OCTET
        // STRING. It is wrapped so that toKeyPair decrypts it.
        if (first instanceof ASN1Sequence && second instanceof ASN1OctetString) {
            return new PKCS8EncryptedPrivateKeyInfo(EncryptedPrivateKeyInfo.getInstance(seq));
        }
        // PKCS#8 PrivateKeyInfo: a version INTEGER followed by the algorithm sequence.
        if (first instanceof ASN1Integer && second instanceof ASN1Sequence) return PrivateKeyInfo.getInstance(seq);
        // SEC1 EC private key: a version INTEGER followed by the private value as an OCTET STRING.
        // It is rewrapped as PKCS#8 under id_ecPublicKey, with the curve parameters taken from the
        // key itself, so the converter can read it.
        if (first instanceof ASN1Integer && second instanceof ASN1OctetString) {
            ECPrivateKey ec = ECPrivateKey.getInstance(seq);
            return new PrivateKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, ec.getParametersObject()), ec);
        }
        // Six elements are read as the DSA layout version, p, q, g, pub, priv. Indexes 1 to 3
        // build the parameters, 4 gives the public half and 5 the private half, and both halves
        // come back as a PEMKeyPair.
        if (seq.size() == 6) {
            AlgorithmIdentifier dsa = new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa, new DSAParameter(
                    integer(seq, 1), integer(seq, 2), integer(seq, 3)));
            return new PEMKeyPair(new SubjectPublicKeyInfo(dsa, new ASN1Integer(integer(seq, 4))),
                    new PrivateKeyInfo(dsa, new ASN1Integer(integer(seq, 5))));
        }
        // The rsaEncryption identifier carries a NULL parameter, as X.509 and PKCS#8 encodings of
        // RSA keys do.
        AlgorithmIdentifier rsa = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
        // Nine elements are read as a PKCS#1 RSAPrivateKey: version, n, e, d, p, q, dp, dq, qinv.
        if (seq.size() == 9) return new PrivateKeyInfo(rsa, RSAPrivateKey.getInstance(seq));
        // Two elements that matched no earlier test, such as two INTEGERs, are read as a PKCS#1
        // RSAPublicKey of n and e.
        if (seq.size() == 2) return new SubjectPublicKeyInfo(rsa, RSAPublicKey.getInstance(seq));
        // Any other shape throws, and readKeyPair turns that into null.
        throw new IllegalArgumentException("not a key");
    }

    private static BigInteger integer(ASN1Sequence seq, int index) {
        // Throws if the element at index is not an INTEGER.
        return ASN1Integer.getInstance(seq.getObjectAt(index)).getValue();
    }

    private static KeyPair toKeyPair(Object parsed, char[] password) throws Exception {
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(BC);
        // Decryption runs before the type tests, so a decrypted result falls into the PEMKeyPair
        // or PrivateKeyInfo branch below.
        if (parsed instanceof PEMEncryptedKeyPair) {
            parsed = ((PEMEncryptedKeyPair) parsed).decryptKeyPair(new JcePEMDecryptorProviderBuilder().setProvider(BC).build(password));
        }
        // Encrypted PKCS#8, whether from a PEM block or from fromDer, decrypts to a
        // PrivateKeyInfo.
        if (parsed instanceof PKCS8EncryptedPrivateKeyInfo) {
            parsed = ((PKCS8EncryptedPrivateKeyInfo) parsed).decryptPrivateKeyInfo(
                    new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(BC).build(password));
        }
        if (parsed instanceof PEMKeyPair) return converter.getKeyPair((PEMKeyPair) parsed);
        // A private key alone leaves the public half null; algorithm() then reads the name from
        // the private half.
        if (parsed instanceof PrivateKeyInfo) return new KeyPair(null, converter.getPrivateKey((PrivateKeyInfo) parsed));
        if (parsed instanceof SubjectPublicKeyInfo) return new KeyPair(converter.getPublicKey((SubjectPublicKeyInfo) parsed), null);
        // Anything else, such as a certificate or a parameters block, gives null so the caller
        // moves on to the next block.
        return null;
    }

    static PublicKey publicKey(String algorithm, KeySpec spec) {
        try {
            return KeyFactory.getInstance(algorithm, BC).generatePublic(spec);
        } catch (java.security.GeneralSecurityException e) {
            // The checked failure is rethrown unchecked, so it surfaces as a Java exception rather
            // than as PKeyError.
            throw new IllegalStateException(e);
        }
    }

    static PrivateKey privateKey(String algorithm, KeySpec spec) {
        try {
            return KeyFactory.getInstance(algorithm, BC).generatePrivate(spec);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static RubyString pem(Ruby runtime, PemObjectGenerator generator) {
        StringWriter out = new StringWriter();
        // PemWriter adds the BEGIN and END lines around the base64 body. Closing it in
        // try-with-resources flushes the output before the string is read.
        try (PemWriter writer = new PemWriter(out)) {
            writer.writeObject(generator);
        } catch (IOException e) {
            // A write failure is raised to Ruby as PKeyError.
            throw newPKeyError(runtime, "PKey::PKeyError", e.getMessage());
        }
        return runtime.newString(out.toString());
    }

    static RubyString pem(Ruby runtime, String type, byte[] der) {
        return pem(runtime, new PemObject(type, der));
    }

    /** A private key as traditional PEM, encrypted when args give a cipher name and a password. */
    static RubyString traditionalPem(Ruby runtime, PrivateKey key, IRubyObject[] args) {
        try {
            // With no cipher argument the key is written unencrypted and no password is asked for.
            if (args.length == 0 || args[0].isNil()) return pem(runtime, new JcaMiscPEMGenerator(key));
            // The cipher name is upper-cased, so "aes-256-cbc" or a Cipher named so becomes
            // "AES-256-CBC".
            String cipher = cipherName(args[0]).toUpperCase();
            // Once a cipher is given, password() raises PKeyError if args[1] is missing or nil.
            return pem(runtime, new JcaMiscPEMGenerator(key,
                    new JcePEMEncryptorBuilder(cipher).setProvider(BC).build(password(runtime, args))));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** PKCS#8 PEM of a private key, encrypted when args give a cipher name and a password. */
    static RubyString pkcs8Pem(Ruby runtime, PrivateKey key, IRubyObject[] args) {
        try {
            // A null encryptor, meaning no cipher was given, gives unencrypted PKCS#8. Otherwise
            // the key is encrypted under the chosen cipher.
            return pem(runtime, new JcaPKCS8Generator(key, pkcs8Encryptor(runtime, args)));
        } catch (Exception e) {
            throw newPKeyError(runtime, "PKey::PKeyError", e.getMessage());
        }
    }

    static byte[] pkcs8Der(Ruby runtime, PrivateKey key, IRubyObject[] args) {
        try {
            // These are the same bytes pkcs8Pem would armor, returned as raw DER.
            return new JcaPKCS8Generator(key, pkcs8Encryptor(runtime, args)).generate().getContent();
        } catch (Exception e) {
            throw newPKeyError(runtime, "PKey::PKeyError", e.getMessage());
        }
    }

    private static OutputEncryptor pkcs8Encryptor(Ruby runtime, IRubyObject[] args) throws Exception {
        if (args.length == 0 || args[0].isNil()) return null;
        // The name is lower-cased before matching, so "AES-256-CBC" and "aes-256-cbc" both pick
        // AES_256_CBC. Only the four names below are accepted.
        String name = cipherName(args[0]).toLowerCase();
        org.bouncycastle.asn1.ASN1ObjectIdentifier oid = name.equals("aes-128-cbc") ? org.bouncycastle.openssl.PKCS8Generator.AES_128_CBC
                : name.equals("aes-192-cbc") ? org.bouncycastle.openssl.PKCS8Generator.AES_192_CBC
                : name.equals("aes-256-cbc") ? org.bouncycastle.openssl.PKCS8Generator.AES_256_CBC
                : name.equals("des-ede3-cbc") ? org.bouncycastle.openssl.PKCS8Generator.DES3_CBC : null;
        // An unlisted name raises before any password is checked.
        if (oid == null) throw newPKeyError(runtime, "PKey::PKeyError", "unsupported cipher " + name);
        return new JceOpenSSLPKCS8EncryptorBuilder(oid).setProvider(BC).setPassword(password(runtime, args)).build();
    }

    private static String cipherName(IRubyObject cipher) {
        // A Cipher object supplies its own name; any other value is read with asJavaString.
        return cipher instanceof Cipher ? ((Cipher) cipher).getName() : cipher.asJavaString();
    }

    private static char[] password(Ruby runtime, IRubyObject[] args) {
        if (args.length < 2 || args[1].isNil()) throw newPKeyError(runtime, "PKey::PKeyError", "a password is needed");
        return args[1].asJavaString().toCharArray();
    }

    /** The JCA name of a digest given by name ("SHA256", "sha-256", ...). */
    static String digestName(Ruby runtime, IRubyObject digest) {
        // The name is upper-cased and dashes are dropped before matching, so "sha-256" becomes
        // "SHA256" and maps to "SHA-256", and "Sha1" maps to "SHA-1".
        String name = digest.asJavaString().toUpperCase().replace("-", "");
        switch (name) {
            case "MD5": return "MD5";
            case "SHA1": return "SHA-1";
            case "SHA224": return "SHA-224";
            case "SHA256": return "SHA-256";
            case "SHA384": return "SHA-384";
            case "SHA512": return "SHA-512";
            // The error message quotes the name as given, not the normalized form.
            default: throw newPKeyError(runtime, "PKey::PKeyError", "unknown digest " + digest.asJavaString());
        }
    }

    static AlgorithmIdentifier digestAlgorithm(String jcaName) {
        // Looks up the AlgorithmIdentifier that BouncyCastle's finder gives for the JCA name
        // produced by digestName.
        return new DefaultDigestAlgorithmIdentifierFinder().find(jcaName);
    }

    static Digest bcDigest(String jcaName) {
        try {
            // A lightweight BouncyCastle Digest is built from the same identifier. Its checked
            // creation failure is rethrown unchecked.
            return BcDefaultDigestProvider.INSTANCE.get(digestAlgorithm(jcaName));
        } catch (org.bouncycastle.operator.OperatorCreationException e) {
            throw new IllegalStateException(e);
        }
    }
}
