/*
 * Holds a CRL as separate editable fields, filled by load from parsed PEM or DER input and turned
 * back into DER by der(). The der field doubles as a cache: load stores the input's encoding,
 * every setter and add method clears it, and der() then rebuilds the list from the fields. The
 * rebuild reuses the stored signature algorithm and signature bytes. to_der, to_pem, == and verify
 * all go through der(), so they see edits, while the readers, to_text and inspect work from the
 * fields.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.PublicKey;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::X509::CRL. Its parts can be read and changed; a changed CRL keeps its old signature
 * (an unsigned one has an empty signature under the undefined algorithm 0.0).
 */
public class X509CRL extends RubyObject {
    private static final AlgorithmIdentifier UNSIGNED = new AlgorithmIdentifier(new ASN1ObjectIdentifier("0.0"));
    /**
     * The ppd pad turns a one-digit day into a space and the digit, so columns line up the way
     * OpenSSL prints them.
     */
    private static final DateTimeFormatter PRINTED_TIME = DateTimeFormatter.ofPattern("MMM ppd HH:mm:ss yyyy 'GMT'", Locale.ENGLISH)
            .withZone(ZoneOffset.UTC);

    /**
     * Null whenever a field has changed since the last encoding; der() returns it as-is when set.
     */
    private byte[] der;
    /**
     * Stored zero-based, as encoded in ASN.1. A v2 CRL, whose TBS version number is 2, is held as
     * 1.
     */
    private int version;
    private X500Name issuer = new X500Name(new org.bouncycastle.asn1.x500.RDN[0]);
    private Date lastUpdate;
    private Date nextUpdate;
    /**
     * Revoked entries are kept as raw ASN.1 sequences, so entries read from input keep any
     * per-entry content when the list is re-encoded.
     */
    private List<ASN1Sequence> revoked = new ArrayList<>();
    private List<Extension> extensions = new ArrayList<>();
    private AlgorithmIdentifier signatureAlgorithm = UNSIGNED;
    private DERBitString signature = new DERBitString(new byte[0]);

    public X509CRL(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createX509CRL(RubyModule mX509, RubyClass openSSLError) {
        mX509.defineClassUnder("CRL", mX509.getRuntime().getObject(), X509CRL::new).defineAnnotatedMethods(X509CRL.class);
        mX509.defineClassUnder("CRLError", openSSLError, null);
    }

    private static RaiseException newCRLError(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "X509::CRLError", message);
    }

    static CertificateList parse(Ruby runtime, byte[] bytes) {
        try {
            X509CRLHolder pem = PKey.readPem(bytes, X509CRLHolder.class);
            // When readPem yields null, the bytes are parsed as DER. Any failure in either path
            // becomes an X509::CRLError.
            return pem != null ? pem.toASN1Structure() : CertificateList.getInstance(ASN1Primitive.fromByteArray(bytes));
        } catch (Exception e) {
            throw newCRLError(runtime, "could not read the CRL: " + e.getMessage());
        }
    }

    private void load(CertificateList crl) {
        TBSCertList tbs = crl.getTBSCertList();
        der = ASN1.encoded(getRuntime(), crl.toASN1Primitive());
        // The TBS version number is one-based and the field is zero-based: a missing version gives
        // 1 here and is stored as 0.
        version = tbs.getVersionNumber() - 1;
        issuer = tbs.getIssuer();
        lastUpdate = tbs.getThisUpdate().getDate();
        nextUpdate = tbs.getNextUpdate() == null ? null : tbs.getNextUpdate().getDate();
        revoked = new ArrayList<>();
        for (TBSCertList.CRLEntry entry : tbs.getRevokedCertificates()) revoked.add((ASN1Sequence) entry.toASN1Primitive());
        extensions = new ArrayList<>();
        if (tbs.getExtensions() != null) {
            for (ASN1ObjectIdentifier oid : tbs.getExtensions().getExtensionOIDs()) extensions.add(tbs.getExtensions().getExtension(oid));
        }
        signatureAlgorithm = crl.getSignatureAlgorithm();
        // Only the signature's bytes are copied into a new bit string, which der() later writes
        // back unchanged.
        signature = new DERBitString(crl.getSignature().getBytes());
    }

    @JRubyMethod(rest = true)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args, Block block) {
        Arity.checkArgumentCount(context.runtime, args, 0, 1);
        // With no argument the CRL keeps its defaults: an empty issuer, no times, no entries and
        // the unsigned algorithm. to_der fails until last_update is set.
        if (args.length == 1) load(parse(context.runtime, ((RubyString) args[0]).getBytes()));
        return this;
    }

    @JRubyMethod
    public IRubyObject initialize_copy(IRubyObject original) {
        X509CRL other = (X509CRL) original;
        der = other.der;
        version = other.version;
        issuer = other.issuer;
        lastUpdate = other.lastUpdate;
        nextUpdate = other.nextUpdate;
        // The lists are copied so add_revoked or add_extension on the copy leaves the original's
        // lists unchanged. The list elements and the der array are shared.
        revoked = new ArrayList<>(other.revoked);
        extensions = new ArrayList<>(other.extensions);
        signatureAlgorithm = other.signatureAlgorithm;
        signature = other.signature;
        return this;
    }

    private IRubyObject time(Date date) {
        return date == null ? getRuntime().getNil() : RubyTime.newTime(getRuntime(), date.getTime());
    }

    /** A time as OpenSSL prints it, e.g. "Feb  2 12:00:00 2024 GMT". */
    private static String printed(Date date, String none) {
        return date == null ? none : PRINTED_TIME.format(date.toInstant());
    }

    private static Date date(IRubyObject time) {
        if (!(time instanceof RubyTime)) throw time.getRuntime().newTypeError("Time expected");
        return ((RubyTime) time).getJavaDate();
    }

    @JRubyMethod
    public IRubyObject version() {
        return getRuntime().newFixnum(version);
    }

    @JRubyMethod(name = "version=")
    public IRubyObject set_version(IRubyObject value) {
        version = (int) ((RubyInteger) value).getLongValue();
        der = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject issuer() {
        return X509Name.newName(getRuntime(), issuer);
    }

    @JRubyMethod(name = "issuer=")
    public IRubyObject set_issuer(IRubyObject value) {
        if (!(value instanceof X509Name)) throw getRuntime().newTypeError("OpenSSL::X509::Name expected");
        issuer = ((X509Name) value).getX500Name();
        der = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject last_update() {
        return time(lastUpdate);
    }

    @JRubyMethod(name = "last_update=")
    public IRubyObject set_last_update(ThreadContext context, IRubyObject value) {
        lastUpdate = date(value);
        der = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject next_update() {
        return time(nextUpdate);
    }

    @JRubyMethod(name = "next_update=")
    public IRubyObject set_next_update(ThreadContext context, IRubyObject value) {
        nextUpdate = date(value);
        der = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject revoked() {
        List<IRubyObject> list = new ArrayList<>();
        for (ASN1Sequence entry : revoked) {
            TBSCertList.CRLEntry crlEntry = TBSCertList.CRLEntry.getInstance(entry);
            // Each entry is converted from its stored sequence, so the array returned is built
            // anew on each call.
            list.add(X509Revoked.newRevoked(getRuntime(), crlEntry.getUserCertificate().getValue(), crlEntry.getRevocationDate().getDate()));
        }
        return RubyArray.newArray(getRuntime(), list);
    }

    private static ASN1Sequence entry(IRubyObject value) {
        if (!(value instanceof X509Revoked)) throw value.getRuntime().newTypeError("OpenSSL::X509::Revoked expected");
        X509Revoked revoked = (X509Revoked) value;
        // An entry without a time is rejected, because the ASN.1 revoked entry requires a
        // revocation date.
        if (revoked.time == null) throw value.getRuntime().newTypeError("revoked entry has no time");
        return new DERSequence(new ASN1Encodable[] { new ASN1Integer(revoked.serial), new Time(revoked.time) });
    }

    @JRubyMethod(name = "revoked=")
    public IRubyObject set_revoked(IRubyObject value) {
        List<ASN1Sequence> entries = new ArrayList<>();
        // Every element is converted before revoked is replaced, so one bad element leaves the
        // existing list as it was.
        for (IRubyObject element : ((RubyArray) value).toJavaArray()) entries.add(entry(element));
        revoked = entries;
        der = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject add_revoked(ThreadContext context, IRubyObject value) {
        revoked.add(entry(value));
        der = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject extensions() {
        List<IRubyObject> list = new ArrayList<>();
        for (Extension extension : extensions) list.add(X509Extension.newExtension(getRuntime(), extension));
        return RubyArray.newArray(getRuntime(), list);
    }

    private static Extension extension(IRubyObject value) {
        if (!(value instanceof X509Extension)) throw value.getRuntime().newTypeError("OpenSSL::X509::Extension expected");
        return ((X509Extension) value).getExtension();
    }

    @JRubyMethod(name = "extensions=")
    public IRubyObject set_extensions(IRubyObject value) {
        List<Extension> list = new ArrayList<>();
        // Every element is converted before extensions is replaced, so a bad element raises and
        // leaves the old list in place.
        for (IRubyObject element : ((RubyArray) value).toJavaArray()) list.add(extension(element));
        extensions = list;
        der = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject add_extension(IRubyObject value) {
        extensions.add(extension(value));
        der = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject signature_algorithm() {
        String oid = signatureAlgorithm.getAlgorithm().getId();
        String[] names = ASN1.ObjectId.lookup(oid);
        // Uses the third element of the lookup result when the OID is known; otherwise it falls
        // back to the dotted OID text.
        return getRuntime().newString(names != null ? names[2] : oid);
    }

    byte[] der() {
        if (der != null) return der;
        // Only reached when the cache is empty; the rebuild needs last_update because the TBS
        // thisUpdate time is mandatory.
        if (lastUpdate == null) throw newCRLError(getRuntime(), "last_update is not set");
        ASN1EncodableVector tbs = new ASN1EncodableVector();
        // A version of 0 is left out, which is how a v1 CRL encodes it. A value of 1 is written as
        // INTEGER 1.
        if (version > 0) tbs.add(new ASN1Integer(version));
        // The same algorithm goes into both the TBS list and the outer sequence, so the two always
        // match in a rebuilt CRL.
        tbs.add(signatureAlgorithm);
        tbs.add(issuer);
        tbs.add(new Time(lastUpdate));
        if (nextUpdate != null) tbs.add(new Time(nextUpdate));
        // Optional parts are added only when present, keeping the TBS order: version, algorithm,
        // issuer, this update, next update, revoked list, and extensions under explicit tag 0.
        if (!revoked.isEmpty()) tbs.add(new DERSequence(revoked.toArray(new ASN1Encodable[0])));
        if (!extensions.isEmpty()) tbs.add(new DERTaggedObject(true, 0, new Extensions(extensions.toArray(new Extension[0]))));
        // The rebuilt TBS is paired with the previously stored signature, so after an edit the
        // signature no longer covers the new content.
        return ASN1.encoded(getRuntime(), new DERSequence(new ASN1Encodable[] { new DERSequence(tbs), signatureAlgorithm, signature }));
    }

    @JRubyMethod
    public IRubyObject to_der(ThreadContext context) {
        return RubyString.newString(context.runtime, der());
    }

    @JRubyMethod(name = { "to_pem", "to_s" })
    public IRubyObject to_pem(ThreadContext context) {
        return PKey.pem(context.runtime, "X509 CRL", der());
    }

    @JRubyMethod
    public IRubyObject to_text(ThreadContext context) {
        StringBuilder text = new StringBuilder("Certificate Revocation List (CRL):\n");
        // Prints one-based with the stored zero-based value in hex: version 1 gives "Version 2
        // (0x1)".
        text.append("    Version ").append(version + 1).append(" (0x").append(Integer.toHexString(version)).append(")\n");
        text.append("    Signature Algorithm: ").append(signature_algorithm()).append('\n');
        text.append("    Issuer: ").append(issuer().callMethod(context, "to_s")).append('\n');
        text.append("    Last Update: ").append(printed(lastUpdate, "NONE")).append('\n');
        text.append("    Next Update: ").append(printed(nextUpdate, "NONE")).append('\n');
        text.append("    CRL extensions:\n");
        for (Extension extension : extensions) {
            text.append("        ").append(X509Extension.newExtension(context.runtime, extension).oid(context))
                    .append(extension.isCritical() ? ": critical\n" : ":\n");
        }
        text.append("Revoked Certificates:\n");
        for (IRubyObject entry : ((RubyArray) revoked()).toJavaArray()) {
            X509Revoked revokedEntry = (X509Revoked) entry;
            // Serials are printed in uppercase hex with no padding; serial 255 prints as FF.
            text.append("    Serial Number: ").append(revokedEntry.serial.toString(16).toUpperCase()).append('\n');
            text.append("        Revocation Date: ").append(printed(revokedEntry.time, "NONE")).append('\n');
        }
        return context.runtime.newString(text.toString());
    }

    @JRubyMethod
    public IRubyObject inspect() {
        ThreadContext context = getRuntime().getCurrentContext();
        return getRuntime().newString("#<" + getMetaClass().getName() + " version=" + version + ", issuer="
                + issuer().callMethod(context, "to_s") + ", last_update=" + printed(lastUpdate, "nil") + ", next_update="
                + printed(nextUpdate, "nil") + ", revoked=" + revoked.size() + ">");
    }

    @JRubyMethod(name = "==")
    public IRubyObject op_equal(ThreadContext context, IRubyObject other) {
        // Equality compares full DER encodings, so two CRLs with the same fields and signature are
        // equal. der() raises CRLError if either has no last_update.
        return context.runtime.newBoolean(other instanceof X509CRL && Arrays.equals(der(), ((X509CRL) other).der()));
    }

    @JRubyMethod
    public IRubyObject verify(ThreadContext context, IRubyObject key) {
        if (!(key instanceof PKey)) throw context.runtime.newTypeError("OpenSSL::PKey::PKey expected");
        PublicKey publicKey = ((PKey) key).publicKey();
        try {
            // der() runs inside the try, so a CRL without last_update, an unusable key or a bad
            // signature all give false instead of raising.
            return context.runtime.newBoolean(new X509CRLHolder(der())
                    .isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(PKey.BC).build(publicKey)));
        } catch (Exception e) {
            return context.runtime.getFalse();
        }
    }
}
