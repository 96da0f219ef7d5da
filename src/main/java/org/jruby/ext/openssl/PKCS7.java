/*
 * Implements OpenSSL::PKCS7 over Bouncy Castle CMS. An object gets its state in one of two ways.
 * It can be parsed from DER, PEM or S/MIME through load, which fills type, certificates, CRLs and
 * detached from a ContentInfo. Or it can be assembled by parts: type=, add_signer, add_recipient,
 * add_certificate and cipher= gather inputs, and add_data then generates contentInfo from them, so
 * those calls come first. The class methods sign and encrypt run that same path in one call.
 * verify, decrypt, the encodings and write_smime work from contentInfo, while smimeData carries
 * the raw content of detached signatures from add_data or read_smime to verify or write_smime.
 */
package org.jruby.ext.openssl;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CRLHolder;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.CollectionStore;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyBignum;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubyTime;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::PKCS7: signed and enveloped data (CMS), built by parts or at once, and S/MIME. */
public class PKCS7 extends RubyObject {
    /**
     * Bit flags, published as Ruby constants by createPKCS7 and combined with OR; for example,
     * DETACHED | BINARY is 0xC0.
     */
    private static final int NOCERTS = 0x2, NOVERIFY = 0x20, DETACHED = 0x40, BINARY = 0x80, NOATTR = 0x100;
    /**
     * The order matters: typeOf maps the last arc N of a PKCS#7 content-type OID to entry N - 1,
     * so data is arc 1 and encrypted is arc 6.
     */
    private static final String[] TYPES = { "data", "signed", "enveloped", "signedAndEnveloped", "digest", "encrypted" };

    /**
     * One of TYPES, or the raw OID string when a parsed content type is not a PKCS#7 one; null
     * until set.
     */
    private String type;
    private boolean detached;
    private int flags;
    /**
     * Raw content kept for detached signatures. It comes from add_data, from the first part of a
     * multipart read_smime, or from detached= when it strips the content.
     */
    private byte[] smimeData;
    /**
     * Name that contentAlgorithm maps when enveloped data is generated.
     */
    private String cipher = "aes-128-cbc";
    private List<X509CertificateHolder> certificates = new ArrayList<>();
    private List<X509CRLHolder> crls = new ArrayList<>();
    private List<SignerInfo> signerInfos = new ArrayList<>();
    private List<X509CertificateHolder> recipientCertificates = new ArrayList<>();
    /**
     * The current structure. Null means nothing has been generated or parsed yet, or that type=
     * changed it, and der() then raises.
     */
    private ContentInfo contentInfo;

    public PKCS7(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createPKCS7(RubyModule mOpenSSL, RubyClass openSSLError) {
        Ruby runtime = mOpenSSL.getRuntime();
        RubyClass pkcs7 = mOpenSSL.defineClassUnder("PKCS7", runtime.getObject(), PKCS7::new);
        pkcs7.defineClassUnder("PKCS7Error", openSSLError, null);
        pkcs7.defineAnnotatedMethods(PKCS7.class);
        pkcs7.defineClassUnder("SignerInfo", runtime.getObject(), SignerInfo::new).defineAnnotatedMethods(SignerInfo.class);
        pkcs7.defineClassUnder("RecipientInfo", runtime.getObject(), RecipientInfo::new).defineAnnotatedMethods(RecipientInfo.class);
        String[] names = { "NOCERTS", "NOVERIFY", "DETACHED", "BINARY", "NOATTR" };
        int[] values = { NOCERTS, NOVERIFY, DETACHED, BINARY, NOATTR };
        for (int i = 0; i < names.length; i++) pkcs7.setConstant(names[i], runtime.newFixnum(values[i]));
    }

    static RaiseException newPKCS7Error(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "PKCS7::PKCS7Error", message);
    }

    private static int flags(IRubyObject[] args, int index) {
        // A missing or nil flags argument counts as 0.
        return args.length > index && !args[index].isNil() ? (int) ((RubyInteger) args[index]).getLongValue() : 0;
    }

    /** The data as sign and encrypt write it: unless BINARY is given, with every line end as CRLF. */
    private static IRubyObject canonical(IRubyObject data, int flags) {
        if ((flags & BINARY) != 0) return data;
        // ISO-8859-1 maps each byte to one char and back, so binary bytes survive. For example,
        // "a\nb\r\n" becomes "a\r\nb\r\n", and an existing CRLF stays single.
        String text = new String(((RubyString) data).getBytes(), StandardCharsets.ISO_8859_1).replaceAll("\r?\n", "\r\n");
        return RubyString.newString(data.getRuntime(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    private static X509CertificateHolder certificate(IRubyObject value) {
        if (!(value instanceof X509Cert)) throw value.getRuntime().newTypeError("OpenSSL::X509::Certificate expected");
        return ((X509Cert) value).getHolder();
    }

    private static List<X509CertificateHolder> certificates(IRubyObject value) {
        List<X509CertificateHolder> list = new ArrayList<>();
        // Nil gives an empty list, so optional certificate arguments can be omitted.
        if (value.isNil()) return list;
        if (!(value instanceof RubyArray)) throw value.getRuntime().newTypeError("Array of certificates expected");
        for (IRubyObject element : ((RubyArray) value).toJavaArray()) list.add(certificate(element));
        return list;
    }

    private static X509CRLHolder crl(IRubyObject value) {
        if (!(value instanceof X509CRL)) throw value.getRuntime().newTypeError("OpenSSL::X509::CRL expected");
        try {
            return new X509CRLHolder(((X509CRL) value).der());
        } catch (java.io.IOException e) {
            throw value.getRuntime().newTypeError(e.getMessage());
        }
    }

    private static PKCS7 newPKCS7(IRubyObject klass) {
        return (PKCS7) ((RubyClass) klass).allocate();
    }

    // ---- reading ----

    private void load(ContentInfo info) {
        contentInfo = info;
        // typeOf returns null for foreign OIDs; indexOf then gives -1 and the raw OID becomes the
        // type.
        int index = Arrays.asList(TYPES).indexOf(typeOf(info.getContentType()));
        type = index < 0 ? info.getContentType().getId() : TYPES[index];
        // Reset so that a reload keeps no earlier certificates; only signed data refills them.
        certificates = new ArrayList<>();
        crls = new ArrayList<>();
        if (type.equals("signed")) {
            try {
                CMSSignedData signed = new CMSSignedData(info);
                certificates.addAll(signed.getCertificates().getMatches(null));
                crls.addAll(signed.getCRLs().getMatches(null));
                // Signed data with no encapsulated content is a detached signature.
                detached = signed.getSignedContent() == null;
            } catch (org.bouncycastle.cms.CMSException e) {
                throw newPKCS7Error(getRuntime(), e.getMessage());
            }
        }
    }

    private static String typeOf(ASN1ObjectIdentifier oid) {
        String id = oid.getId();
        String prefix = PKCSObjectIdentifiers.pkcs_7.getId() + ".";
        if (!id.startsWith(prefix)) return null;
        // For example, the pkcs_7 prefix followed by 2 gives index 1, which is "signed"; arcs
        // outside 1 to 6 give null.
        int index = Integer.parseInt(id.substring(prefix.length())) - 1;
        return index >= 0 && index < TYPES.length ? TYPES[index] : null;
    }

    private static ContentInfo parse(Ruby runtime, byte[] bytes) {
        try {
            ContentInfo pem = PKey.readPem(bytes, ContentInfo.class);
            // PEM is tried first. When readPem finds none, the bytes are read as DER, and any
            // failure is wrapped as PKCS7Error.
            return pem != null ? pem : ContentInfo.getInstance(ASN1Primitive.fromByteArray(bytes));
        } catch (Exception e) {
            throw newPKCS7Error(runtime, "could not read PKCS7: " + e.getMessage());
        }
    }

    @JRubyMethod(rest = true)
    public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
        Arity.checkArgumentCount(context.runtime, args, 0, 1);
        // With no argument the object stays empty, to be built by parts.
        if (args.length == 1) load(parse(context.runtime, ((RubyString) args[0]).getBytes()));
        return this;
    }

    @JRubyMethod
    public IRubyObject initialize_copy(IRubyObject original) {
        PKCS7 other = (PKCS7) original;
        type = other.type;
        detached = other.detached;
        flags = other.flags;
        smimeData = other.smimeData;
        cipher = other.cipher;
        // The lists are copied, so adding to the copy leaves the original's lists unchanged; the
        // holders inside and contentInfo are shared.
        certificates = new ArrayList<>(other.certificates);
        crls = new ArrayList<>(other.crls);
        signerInfos = new ArrayList<>(other.signerInfos);
        recipientCertificates = new ArrayList<>(other.recipientCertificates);
        contentInfo = other.contentInfo;
        return this;
    }

    // ---- parts ----

    @JRubyMethod(name = "type")
    public IRubyObject get_type() {
        return type == null ? getRuntime().getNil() : getRuntime().newSymbol(type);
    }

    @JRubyMethod(name = "type=")
    public IRubyObject set_type(IRubyObject value) {
        String name = value.asJavaString();
        if (!Arrays.asList(TYPES).contains(name)) throw newPKCS7Error(getRuntime(), "unknown type " + name);
        type = name;
        // Dropping contentInfo means the next add_data builds the new type.
        contentInfo = null;
        return value;
    }

    @JRubyMethod
    public IRubyObject detached() {
        return getRuntime().newBoolean(detached);
    }

    @JRubyMethod(name = "detached?")
    public IRubyObject detached_p() {
        return getRuntime().newBoolean(detached);
    }

    @JRubyMethod(name = "detached=")
    public IRubyObject set_detached(IRubyObject value) {
        detached = value.isTrue();
        // Only an existing signed structure is rewritten. Its encapsulated content is replaced by
        // an empty one, while digests, certificates, CRLs and signer infos are kept, so the
        // signatures become detached. The content is first saved in smimeData, unless data is
        // already kept, so that verify and write_smime still have it.
        if (detached && contentInfo != null && "signed".equals(type)) {
            SignedData signed = SignedData.getInstance(contentInfo.getContent());
            ContentInfo content = signed.getEncapContentInfo();
            if (smimeData == null && content.getContent() != null) smimeData = ASN1OctetString.getInstance(content.getContent()).getOctets();
            contentInfo = new ContentInfo(CMSObjectIdentifiers.signedData, new SignedData(signed.getDigestAlgorithms(),
                    new ContentInfo(content.getContentType(), null), signed.getCertificates(), signed.getCRLs(), signed.getSignerInfos()));
        }
        return value;
    }

    @JRubyMethod(name = "cipher=")
    public IRubyObject set_cipher(IRubyObject value) {
        // Only a lower-case name is stored. contentAlgorithm maps it during add_data, so an
        // unsupported name fails there rather than here.
        cipher = value instanceof Cipher ? ((Cipher) value).getName() : value.asJavaString().toLowerCase(Locale.ROOT);
        return value;
    }

    @JRubyMethod
    public IRubyObject certificates() {
        // An empty list reads as nil, not as an empty array.
        if (certificates.isEmpty()) return getRuntime().getNil();
        List<IRubyObject> list = new ArrayList<>();
        for (X509CertificateHolder holder : certificates) list.add(X509Cert.newCert(getRuntime(), holder));
        return RubyArray.newArray(getRuntime(), list);
    }

    @JRubyMethod(name = "certificates=")
    public IRubyObject set_certificates(IRubyObject value) {
        certificates = certificates(value);
        // Keeps an existing signed structure in step with the new list; the same call follows
        // add_certificate, crls= and add_crl.
        replaceCertificatesAndCrls();
        return value;
    }

    @JRubyMethod
    public IRubyObject add_certificate(IRubyObject value) {
        certificates.add(certificate(value));
        replaceCertificatesAndCrls();
        return this;
    }

    @JRubyMethod
    public IRubyObject crls() {
        if (crls.isEmpty()) return getRuntime().getNil();
        List<IRubyObject> list = new ArrayList<>();
        RubyClass crlClass = OpenSSL.classAt(getRuntime(), "X509::CRL");
        for (X509CRLHolder holder : crls) {
            try {
                // Each CRL goes through its DER encoding into a new X509::CRL object.
                list.add(crlClass.newInstance(getRuntime().getCurrentContext(),
                        new IRubyObject[] { RubyString.newString(getRuntime(), holder.getEncoded()) }, org.jruby.runtime.Block.NULL_BLOCK));
            } catch (java.io.IOException e) {
                throw newPKCS7Error(getRuntime(), e.getMessage());
            }
        }
        return RubyArray.newArray(getRuntime(), list);
    }

    @JRubyMethod(name = "crls=")
    public IRubyObject set_crls(IRubyObject value) {
        List<X509CRLHolder> list = new ArrayList<>();
        for (IRubyObject element : ((RubyArray) value).toJavaArray()) list.add(crl(element));
        crls = list;
        replaceCertificatesAndCrls();
        return value;
    }

    @JRubyMethod
    public IRubyObject add_crl(IRubyObject value) {
        crls.add(crl(value));
        replaceCertificatesAndCrls();
        return this;
    }

    /** After a change of the certificates or CRLs of signed data, the data carries the new ones. */
    private void replaceCertificatesAndCrls() {
        // Before add_data, or for types other than signed, only the lists change, and add_data
        // includes them later.
        if (contentInfo == null || !"signed".equals(type)) return;
        try {
            contentInfo = CMSSignedData.replaceCertificatesAndCRLs(new CMSSignedData(contentInfo),
                    new CollectionStore<>(certificates), null, new CollectionStore<>(crls)).toASN1Structure();
        } catch (org.bouncycastle.cms.CMSException e) {
            throw newPKCS7Error(getRuntime(), e.getMessage());
        }
    }

    @JRubyMethod
    public IRubyObject add_signer(IRubyObject value) {
        // type must already be signed. The signer is only used by the next add_data.
        if (!"signed".equals(type)) throw newPKCS7Error(getRuntime(), "wrong content type: signers need signed data");
        if (!(value instanceof SignerInfo)) throw getRuntime().newTypeError("OpenSSL::PKCS7::SignerInfo expected");
        signerInfos.add((SignerInfo) value);
        return this;
    }

    @JRubyMethod
    public IRubyObject add_recipient(IRubyObject value) {
        if (!(value instanceof RecipientInfo)) throw getRuntime().newTypeError("OpenSSL::PKCS7::RecipientInfo expected");
        recipientCertificates.add(((RecipientInfo) value).certificate);
        return this;
    }

    @JRubyMethod
    public IRubyObject signers() {
        List<IRubyObject> list = new ArrayList<>();
        if (contentInfo != null && "signed".equals(type)) {
            try {
                for (SignerInformation information : new CMSSignedData(contentInfo).getSignerInfos().getSigners()) {
                    // Parsed signers get the library's signer information and the signer ID but no
                    // key, certificate or digest; their issuer, serial and signed_time come from
                    // the parsed data.
                    SignerInfo signer = new SignerInfo(getRuntime(), getMetaClass().getClass("SignerInfo"));
                    signer.information = information;
                    signer.issuer = information.getSID().getIssuer();
                    signer.serial = information.getSID().getSerialNumber();
                    list.add(signer);
                }
            } catch (org.bouncycastle.cms.CMSException e) {
                throw newPKCS7Error(getRuntime(), e.getMessage());
            }
        } else {
            // Before any structure exists, the signers added through add_signer are returned
            // instead.
            list.addAll(signerInfos);
        }
        return RubyArray.newArray(getRuntime(), list);
    }

    @JRubyMethod
    public IRubyObject recipients() {
        List<IRubyObject> list = new ArrayList<>();
        if (contentInfo != null && "enveloped".equals(type)) {
            for (org.bouncycastle.asn1.ASN1Encodable info : EnvelopedData.getInstance(contentInfo.getContent()).getRecipientInfos()) {
                // Each recipient info is read as key transport identified by issuer and serial
                // number.
                KeyTransRecipientInfo keyTrans = KeyTransRecipientInfo.getInstance(
                        org.bouncycastle.asn1.cms.RecipientInfo.getInstance(info).getInfo());
                IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(keyTrans.getRecipientIdentifier().getId());
                RecipientInfo recipient = new RecipientInfo(getRuntime(), getMetaClass().getClass("RecipientInfo"));
                recipient.issuer = id.getName();
                recipient.serial = id.getSerialNumber().getValue();
                recipient.encryptedKey = keyTrans.getEncryptedKey().getOctets();
                list.add(recipient);
            }
        }
        return RubyArray.newArray(getRuntime(), list);
    }

    // ---- signing and encryption ----

    @JRubyMethod(name = { "add_data", "data=" })
    public IRubyObject add_data(IRubyObject value) {
        Ruby runtime = getRuntime();
        byte[] data = ((RubyString) value).getBytes();
        // Kept even when the signature is detached and the content is left out of contentInfo.
        smimeData = data;
        try {
            if ("signed".equals(type)) {
                CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                for (SignerInfo signer : signerInfos) {
                    JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(
                            new JcaDigestCalculatorProviderBuilder().setProvider(PKey.BC).build());
                    // With NOATTR, the signature covers the content directly, without signed
                    // attributes such as the signing time.
                    builder.setDirectSignature((flags & NOATTR) != 0);
                    generator.addSignerInfoGenerator(builder.build(new JcaContentSignerBuilder(signer.algorithm())
                            .setProvider(PKey.BC).build(signer.key.privateKey()), signer.certificate));
                }
                generator.addCertificates(new CollectionStore<>(certificates));
                generator.addCRLs(new CollectionStore<>(crls));
                // The second argument encapsulates the content only when the signature is not
                // detached.
                contentInfo = generator.generate(new CMSProcessableByteArray(data), !detached).toASN1Structure();
            } else if ("enveloped".equals(type)) {
                // Enveloped data needs at least one recipient certificate.
                if (recipientCertificates.isEmpty()) throw newPKCS7Error(runtime, "no recipients");
                CMSEnvelopedDataGenerator generator = new CMSEnvelopedDataGenerator();
                for (X509CertificateHolder holder : recipientCertificates) {
                    generator.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(
                            new JcaX509CertificateConverter().setProvider(PKey.BC).getCertificate(holder)).setProvider(PKey.BC));
                }
                contentInfo = generator.generate(new CMSProcessableByteArray(data),
                        new JceCMSContentEncryptorBuilder(contentAlgorithm(runtime)).setProvider(PKey.BC).build()).toASN1Structure();
            } else if ("data".equals(type)) {
                contentInfo = new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(data));
            } else {
                throw newPKCS7Error(runtime, "cannot add data to " + type);
            }
        } catch (RaiseException e) {
            throw e;
        } catch (Exception e) {
            throw newPKCS7Error(runtime, e.getMessage());
        }
        return value;
    }

    private ASN1ObjectIdentifier contentAlgorithm(Ruby runtime) {
        // Only these names map. Names such as aes-128-gcm, which Cipher accepts, are rejected
        // here.
        switch (cipher) {
            case "aes-128-cbc": return CMSAlgorithm.AES128_CBC;
            case "aes-192-cbc": return CMSAlgorithm.AES192_CBC;
            case "aes-256-cbc": return CMSAlgorithm.AES256_CBC;
            case "des-ede3-cbc": return CMSAlgorithm.DES_EDE3_CBC;
            default: throw newPKCS7Error(runtime, "unsupported cipher " + cipher);
        }
    }

    @JRubyMethod(meta = true, rest = true)
    public static IRubyObject sign(IRubyObject receiver, IRubyObject[] args) {
        Ruby runtime = receiver.getRuntime();
        Arity.checkArgumentCount(runtime, args, 3, 5);
        PKCS7 p7 = newPKCS7(receiver);
        p7.type = "signed";
        // The fifth argument holds the flags. DETACHED is applied before add_data, so the content
        // is left out of the structure.
        p7.flags = flags(args, 4);
        p7.detached = (p7.flags & DETACHED) != 0;
        SignerInfo signer = new SignerInfo(runtime, ((RubyClass) receiver).getClass("SignerInfo"));
        // The signer's digest is fixed to SHA256.
        signer.initialize(runtime.getCurrentContext(), args[0], args[1], runtime.newString("SHA256"));
        p7.signerInfos.add(signer);
        // NOCERTS leaves out every certificate, both the signer's own and the extra ones passed as
        // the fourth argument.
        if ((p7.flags & NOCERTS) == 0) {
            p7.certificates.add(signer.certificate);
            if (args.length > 3) p7.certificates.addAll(certificates(args[3]));
        }
        // Unless BINARY is set, the signed bytes are the CRLF form of the data, and smimeData
        // keeps that same form.
        p7.add_data(canonical(args[2], p7.flags));
        return p7;
    }

    @JRubyMethod(meta = true, rest = true)
    public static IRubyObject encrypt(IRubyObject receiver, IRubyObject[] args) {
        Ruby runtime = receiver.getRuntime();
        Arity.checkArgumentCount(runtime, args, 2, 4);
        PKCS7 p7 = newPKCS7(receiver);
        p7.type = "enveloped";
        p7.recipientCertificates.addAll(certificates(args[0]));
        if (args.length > 2 && !args[2].isNil()) p7.set_cipher(args[2]);
        // Here the flags only choose between the CRLF form and the raw data.
        p7.add_data(canonical(args[1], flags(args, 3)));
        return p7;
    }

    @JRubyMethod(rest = true)
    public IRubyObject decrypt(ThreadContext context, IRubyObject[] args) {
        Ruby runtime = context.runtime;
        Arity.checkArgumentCount(runtime, args, 1, 3);
        if (!(args[0] instanceof PKey)) throw runtime.newTypeError("OpenSSL::PKey::PKey expected");
        if (!"enveloped".equals(type) || contentInfo == null) throw newPKCS7Error(runtime, "not enveloped data");
        // With a certificate, only recipients whose ID matches it are tried; without one, every
        // recipient is tried with the key.
        X509CertificateHolder cert = args.length > 1 && !args[1].isNil() ? certificate(args[1]) : null;
        PrivateKey privateKey = ((PKey) args[0]).privateKey();
        try {
            Collection<RecipientInformation> recipients = new CMSEnvelopedData(contentInfo).getRecipientInfos().getRecipients();
            for (RecipientInformation recipient : recipients) {
                if (cert != null && !recipient.getRID().match(cert)) continue;
                // A key that does not fit a recipient fails inside getContent. The failure is
                // swallowed and the next recipient is tried, so the first one that decrypts wins.
                try {
                    byte[] data = recipient.getContent(new JceKeyTransEnvelopedRecipient(privateKey).setProvider(PKey.BC));
                    return RubyString.newString(runtime, data);
                } catch (org.bouncycastle.cms.CMSException | RuntimeException e) {
                    // not this recipient's key
                }
            }
        } catch (org.bouncycastle.cms.CMSException e) {
            throw newPKCS7Error(runtime, e.getMessage());
        }
        throw newPKCS7Error(runtime, "no recipient matches the key");
    }

    @JRubyMethod(rest = true)
    public IRubyObject verify(IRubyObject[] args) {
        Ruby runtime = getRuntime();
        Arity.checkArgumentCount(runtime, args, 2, 4);
        List<X509CertificateHolder> extra = certificates(args[0]);
        if (!args[1].isNil() && !(args[1] instanceof X509Store)) throw runtime.newTypeError("OpenSSL::X509::Store expected");
        List<X509CertificateHolder> anchors = args[1].isNil() ? new ArrayList<>() : ((X509Store) args[1]).getCertificates();
        // Content passed as an argument wins; otherwise smimeData from add_data or read_smime
        // supplies the content of a detached signature.
        byte[] data = args.length > 2 && !args[2].isNil() ? ((RubyString) args[2]).getBytes() : smimeData;
        boolean chainCheck = (flags(args, 3) & NOVERIFY) == 0;
        if (!"signed".equals(type) || contentInfo == null) throw newPKCS7Error(runtime, "not signed data");
        try {
            // With content, the signatures are checked over those bytes; otherwise the
            // encapsulated content is used.
            CMSSignedData signed = data != null ? new CMSSignedData(new CMSProcessableByteArray(data), contentInfo) : new CMSSignedData(contentInfo);
            // Neither source gave content, so nothing can be checked and the result is false.
            if (signed.getSignedContent() == null) return runtime.getFalse();
            // Embedded certificates plus the caller's form the pool used both to find signer
            // certificates and as links in the chain.
            List<X509CertificateHolder> pool = new ArrayList<>(certificates);
            pool.addAll(extra);
            for (SignerInformation signer : signed.getSignerInfos().getSigners()) {
                X509CertificateHolder cert = null;
                for (X509CertificateHolder candidate : pool) {
                    // The loop does not break, so the last matching candidate wins.
                    if (signer.getSID().match(candidate)) cert = candidate;
                }
                if (cert == null || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(PKey.BC).build(cert))) {
                    return runtime.getFalse();
                }
                // Unless NOVERIFY is set, each signer certificate must also chain to a certificate
                // in the store.
                if (chainCheck && !chains(cert, pool, anchors)) return runtime.getFalse();
            }
            return runtime.getTrue();
        } catch (Exception e) {
            // Any exception during verification becomes false rather than an error.
            return runtime.getFalse();
        }
    }

    /** Whether the certificate leads, issuer by issuer, to a trusted one, each of them valid now. */
    private static boolean chains(X509CertificateHolder cert, List<X509CertificateHolder> pool, List<X509CertificateHolder> anchors) throws Exception {
        List<X509CertificateHolder> candidates = new ArrayList<>(anchors);
        candidates.addAll(pool);
        // At most 10 steps up the chain; if no anchor is reached by then, the result is false.
        for (int depth = 0; depth < 10; depth++) {
            if (!cert.isValidOn(new Date())) return false;
            // Reaching a certificate that equals one of the store's certificates ends the walk
            // with success.
            if (anchors.contains(cert)) return true;
            X509CertificateHolder issuer = null;
            for (X509CertificateHolder candidate : candidates) {
                if (candidate.getSubject().equals(cert.getIssuer()) && cert.isSignatureValid(
                        new JcaContentVerifierProviderBuilder().setProvider(PKey.BC).build(candidate))) {
                    issuer = candidate;
                    break;
                }
            }
            // A self-signed certificate that is not an anchor finds itself as its issuer and stops
            // here, so the walk cannot loop.
            if (issuer == null || issuer.equals(cert)) return false;
            cert = issuer;
        }
        return false;
    }

    // ---- encodings ----

    private byte[] der() {
        // Serializing an empty object raises rather than producing no bytes.
        if (contentInfo == null) throw newPKCS7Error(getRuntime(), "empty PKCS7");
        return ASN1.encoded(getRuntime(), contentInfo.toASN1Primitive());
    }

    @JRubyMethod
    public IRubyObject to_der() {
        return RubyString.newString(getRuntime(), der());
    }

    @JRubyMethod(name = { "to_pem", "to_s" })
    public IRubyObject to_pem() {
        return PKey.pem(getRuntime(), "PKCS7", der());
    }

    @JRubyMethod(meta = true, rest = true)
    public static IRubyObject write_smime(IRubyObject receiver, IRubyObject[] args) {
        Ruby runtime = receiver.getRuntime();
        Arity.checkArgumentCount(runtime, args, 1, 3);
        if (!(args[0] instanceof PKCS7)) throw runtime.newTypeError("OpenSSL::PKCS7 expected");
        PKCS7 p7 = (PKCS7) args[0];
        // MIME base64 with 64-character lines joined by CRLF, plus a closing CRLF.
        String body = Base64.getMimeEncoder(64, "\r\n".getBytes(StandardCharsets.ISO_8859_1)).encodeToString(p7.der()) + "\r\n";
        StringBuilder out = new StringBuilder("MIME-Version: 1.0\r\n");
        // A detached signature goes out as multipart/signed, with the content in clear as the
        // first part and the signature attached as smime.p7s. Everything else becomes a single
        // application/x-pkcs7-mime body.
        if ("signed".equals(p7.type) && p7.detached) {
            byte[] data = args.length > 1 && !args[1].isNil() ? ((RubyString) args[1]).getBytes() : p7.smimeData;
            if (data == null) throw newPKCS7Error(runtime, "no data for a detached signature");
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            // 16 random bytes give a hex boundary of up to 32 digits after four dashes; leading
            // zero digits are dropped.
            String boundary = "----" + new java.math.BigInteger(1, random).toString(16).toUpperCase(Locale.ROOT);
            out.append("Content-Type: multipart/signed; protocol=\"application/x-pkcs7-signature\"; micalg=\"")
                    .append(p7.micalg()).append("\"; boundary=\"").append(boundary)
                    .append("\"\r\n\r\nThis is an S/MIME signed message\r\n\r\n--").append(boundary).append("\r\n")
                    .append(new String(data, StandardCharsets.ISO_8859_1)).append("\r\n--").append(boundary).append("\r\n")
                    .append("Content-Type: application/x-pkcs7-signature; name=\"smime.p7s\"\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n")
                    .append("Content-Disposition: attachment; filename=\"smime.p7s\"\r\n\r\n")
                    .append(body).append("\r\n--").append(boundary).append("--\r\n");
        } else {
            // Types other than signed and enveloped use their own name as the smime-type.
            String smimeType = "signed".equals(p7.type) ? "signed-data" : "enveloped".equals(p7.type) ? "enveloped-data" : p7.type;
            out.append("Content-Disposition: attachment; filename=\"smime.p7m\"\r\n")
                    .append("Content-Type: application/x-pkcs7-mime; smime-type=").append(smimeType).append("; name=\"smime.p7m\"\r\n")
                    .append("Content-Transfer-Encoding: base64\r\n\r\n").append(body);
        }
        return RubyString.newString(runtime, out.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The signers' digests as S/MIME names them, e.g. "sha1" or "sha-256". */
    private String micalg() {
        List<String> names = new ArrayList<>();
        for (ASN1Encodable algorithm : SignedData.getInstance(contentInfo.getContent()).getDigestAlgorithms()) {
            String name = new DefaultAlgorithmNameFinder().getAlgorithmName(AlgorithmIdentifier.getInstance(algorithm).getAlgorithm());
            // For example, SHA256 becomes sha256 and then sha-256; sha1 has only one digit after
            // "sha" and stays as it is.
            names.add(name.toLowerCase(Locale.ROOT).replaceFirst("^sha(?=\\d{3})", "sha-"));
        }
        return String.join(",", names);
    }

    @JRubyMethod(meta = true)
    public static IRubyObject read_smime(IRubyObject receiver, IRubyObject text) {
        Ruby runtime = receiver.getRuntime();
        // Line ends become CRLF first, so the header and boundary searches below can rely on CRLF.
        String message = new String(((RubyString) text).getBytes(), StandardCharsets.ISO_8859_1).replaceAll("\r?\n", "\r\n");
        int headerEnd = message.indexOf("\r\n\r\n");
        if (headerEnd < 0) throw newPKCS7Error(runtime, "no S/MIME headers");
        // The lower-cased copy makes content-type matching case-insensitive.
        String headers = message.substring(0, headerEnd).toLowerCase(Locale.ROOT);
        String base64;
        byte[] data = null;
        if (headers.contains("multipart/signed")) {
            // The boundary is taken from the original-case headers, because boundaries are
            // compared exactly.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("boundary=\"?([^\";\\r\\n]+)").matcher(message.substring(0, headerEnd));
            if (!m.find()) throw newPKCS7Error(runtime, "no boundary");
            String delimiter = "\r\n--" + m.group(1);
            // The first delimiter is searched without its leading CRLF, since it follows the blank
            // line directly. For example, in "--B\r\nhello\r\n--B\r\n...\r\n--B--", the data is
            // "hello": dataStart skips "--B" and its CRLF, and second is the CRLF before the next
            // "--B".
            int first = message.indexOf(delimiter.substring(2));
            int second = message.indexOf(delimiter, first);
            int end = message.indexOf(delimiter + "--", second + 1);
            if (first < 0 || second < 0 || end < 0) throw newPKCS7Error(runtime, "malformed multipart/signed message");
            int dataStart = first + delimiter.length();
            data = message.substring(dataStart, second).getBytes(StandardCharsets.ISO_8859_1);
            // The signature part runs from after the second delimiter up to the closing one, and
            // starts with its own headers.
            String part = message.substring(second + delimiter.length(), end);
            int partBody = part.indexOf("\r\n\r\n");
            if (partBody < 0) throw newPKCS7Error(runtime, "malformed signature part");
            base64 = part.substring(partBody + 4);
        } else if (headers.contains("application/x-pkcs7-mime") || headers.contains("application/pkcs7-mime")) {
            base64 = message.substring(headerEnd + 4);
        } else {
            throw newPKCS7Error(runtime, "not an S/MIME message");
        }
        byte[] der;
        try {
            // The MIME decoder skips line breaks inside the base64.
            der = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            throw newPKCS7Error(runtime, "bad base64: " + e.getMessage());
        }
        PKCS7 p7 = newPKCS7(receiver);
        p7.load(parse(runtime, der));
        // The data is null in the single-part form, where the content is inside the structure.
        p7.smimeData = data;
        return p7;
    }

    /** OpenSSL::PKCS7::SignerInfo: a signer's certificate, key and digest, or a parsed signer. */
    public static class SignerInfo extends RubyObject {
        /**
         * Set only by initialize, together with key and digest; information is set only for parsed
         * signers.
         */
        X509CertificateHolder certificate;
        PKey key;
        String digest;
        SignerInformation information;
        X500Name issuer;
        java.math.BigInteger serial;

        public SignerInfo(Ruby runtime, RubyClass klass) {
            super(runtime, klass);
        }

        String algorithm() {
            // For example, a digest name of SHA-256 with an RSA key gives SHA256withRSA; any key
            // other than RSA or DSA is treated as ECDSA.
            String keyType = key instanceof PKeyRSA ? "RSA" : key instanceof PKeyDSA ? "DSA" : "ECDSA";
            return digest.replace("-", "") + "with" + keyType;
        }

        @JRubyMethod
        public IRubyObject initialize(ThreadContext context, IRubyObject cert, IRubyObject key, IRubyObject digest) {
            certificate = certificate(cert);
            if (!(key instanceof PKey)) throw context.runtime.newTypeError("OpenSSL::PKey::PKey expected");
            this.key = (PKey) key;
            this.digest = PKey.digestName(context.runtime, digest);
            issuer = certificate.getIssuer();
            serial = certificate.getSerialNumber();
            return this;
        }

        @JRubyMethod
        public IRubyObject issuer() {
            return X509Name.newName(getRuntime(), issuer);
        }

        @JRubyMethod
        public IRubyObject serial() {
            // bignorm returns a Fixnum or a Bignum, whichever fits the serial.
            return RubyBignum.bignorm(getRuntime(), serial);
        }

        @JRubyMethod
        public IRubyObject signed_time(ThreadContext context) {
            // Only a parsed signer with signed attributes has a signing time; signers built here,
            // and NOATTR signatures, give nil.
            Attribute attribute = information == null || information.getSignedAttributes() == null ? null
                    : information.getSignedAttributes().get(CMSAttributes.signingTime);
            if (attribute == null) return context.runtime.getNil();
            return RubyTime.newTime(context.runtime, Time.getInstance(attribute.getAttrValues().getObjectAt(0)).getDate().getTime());
        }
    }

    /** OpenSSL::PKCS7::RecipientInfo: a recipient's certificate, or a parsed recipient. */
    public static class RecipientInfo extends RubyObject {
        X509CertificateHolder certificate;
        X500Name issuer;
        java.math.BigInteger serial;
        /**
         * Set only for recipients parsed from enveloped data; a RecipientInfo built from a
         * certificate leaves it null.
         */
        byte[] encryptedKey;

        public RecipientInfo(Ruby runtime, RubyClass klass) {
            super(runtime, klass);
        }

        @JRubyMethod
        public IRubyObject initialize(ThreadContext context, IRubyObject cert) {
            certificate = certificate(cert);
            issuer = certificate.getIssuer();
            serial = certificate.getSerialNumber();
            return this;
        }

        @JRubyMethod
        public IRubyObject issuer() {
            return X509Name.newName(getRuntime(), issuer);
        }

        @JRubyMethod
        public IRubyObject serial() {
            return RubyBignum.bignorm(getRuntime(), serial);
        }

        @JRubyMethod
        public IRubyObject enc_key(ThreadContext context) {
            return encryptedKey == null ? context.runtime.getNil() : RubyString.newString(context.runtime, encryptedKey);
        }
    }
}
