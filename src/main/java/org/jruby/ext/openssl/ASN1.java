/*
 * Implements OpenSSL::ASN1 for JRuby. createASN1 defines the Ruby module, its error class, a type
 * class for each named universal tag, and module functions that construct those types. Encoding
 * runs from to_der through contentBytes, where Constructive joins its children's to_der, and into
 * tlv, which writes the identifier and a definite length; EXPLICIT tagging nests the universal TLV
 * inside an outer constructed one. Decoding runs the other way: header parses each TLV within a
 * byte limit, decodeValue picks a typed class or generic ASN1Data and recurses into constructed
 * content, and primitiveValue uses Bouncy Castle to check and convert primitive content. ObjectId
 * keeps one static map of oids and names, loaded from oids.txt and extended by register.
 */
package org.jruby.ext.openssl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.BERTags;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERUTCTime;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.RubySymbol;
import org.jruby.RubyTime;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::ASN1: ASN.1 values, their DER, and object ids. */
public final class ASN1 {
    /** Ruby class name of each universal tag number; null where there is none. */
    private static final String[] TYPES = new String[31];
    static {
        // The index is the universal tag number: Boolean is at 1, Sequence at 16 and Set at 17,
        // and the null gaps are tags with no class here. The 31 slots cover the tags 0 to 30 that
        // fit in the low five bits of a single identifier byte.
        String[] names = { "EndOfContent", "Boolean", "Integer", "BitString", "OctetString", "Null", "ObjectId",
                null, null, null, "Enumerated", null, "UTF8String", null, null, null, "Sequence", "Set",
                "NumericString", "PrintableString", "T61String", "VideotexString", "IA5String", "UTCTime",
                "GeneralizedTime", "GraphicString", "ISO64String", "GeneralString", "UniversalString", null,
                "BMPString" };
        System.arraycopy(names, 0, TYPES, 0, names.length);
    }
    /**
     * The index is the two-bit class field of the identifier byte, so TAG_CLASSES[first >> 6]
     * names a parsed class and indexOf maps a symbol back to those bits.
     */
    private static final String[] TAG_CLASSES = { "UNIVERSAL", "APPLICATION", "CONTEXT_SPECIFIC", "PRIVATE" };

    private ASN1() {
    }

    /**
     * Must run before any factory call or decoding, because both resolve classes by name under
     * OpenSSL::ASN1 through type.
     */
    static void createASN1(RubyModule mOpenSSL, RubyClass openSSLError) {
        Ruby runtime = mOpenSSL.getRuntime();
        RubyModule mASN1 = mOpenSSL.defineModuleUnder("ASN1");
        mASN1.defineClassUnder("ASN1Error", openSSLError, null);
        mASN1.defineAnnotatedMethods(ASN1.class);
        RubyClass asn1Data = mASN1.defineClassUnder("ASN1Data", runtime.getObject(), ASN1Data::new);
        asn1Data.defineAnnotatedMethods(ASN1Data.class);
        RubyClass primitive = mASN1.defineClassUnder("Primitive", asn1Data, Primitive::new);
        primitive.defineAnnotatedMethods(Primitive.class);
        RubyClass constructive = mASN1.defineClassUnder("Constructive", asn1Data, Constructive::new);
        constructive.defineAnnotatedMethods(Constructive.class);
        // EndOfContent is built directly on ASN1Data, with its own allocator and initialize, so
        // the tag loop below starts at 1 and skips it.
        mASN1.defineClassUnder("EndOfContent", asn1Data, ASN1Data::new).defineAnnotatedMethods(EndOfContent.class);
        for (int tag = 1; tag < TYPES.length; tag++) {
            if (TYPES[tag] == null) continue;
            // Only Sequence and Set get Constructive as their parent; every other named tag
            // becomes a Primitive subclass and inherits its methods.
            boolean constructed = tag == BERTags.SEQUENCE || tag == BERTags.SET;
            RubyClass type = mASN1.defineClassUnder(TYPES[tag], constructed ? constructive : primitive, null);
            // Only ObjectId gets the name, oid and equality methods of the nested ObjectId class.
            if (tag == BERTags.OBJECT_IDENTIFIER) type.defineAnnotatedMethods(ObjectId.class);
        }
    }

    static RaiseException newASN1Error(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "ASN1::ASN1Error", message);
    }

    /**
     * Resolves a class such as ASN1::Integer through OpenSSL.classAt; factories and decoding both
     * use it.
     */
    private static RubyClass type(Ruby runtime, String name) {
        return OpenSSL.classAt(runtime, "ASN1::" + name);
    }

    /**
     * newInstance runs the class's initialize with args, so a factory call takes the same
     * arguments as .new.
     */
    private static IRubyObject create(ThreadContext context, String name, IRubyObject[] args) {
        return type(context.runtime, name).newInstance(context, args, Block.NULL_BLOCK);
    }

    /**
     * Module functions such as OpenSSL::ASN1::Integer(5) act like OpenSSL::ASN1::Integer.new(5):
     * each of the following forwards all its arguments to create under its own class name.
     */
    @JRubyMethod(name = "EndOfContent", meta = true, rest = true)
    public static IRubyObject fact_EndOfContent(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "EndOfContent", args);
    }

    @JRubyMethod(name = "Boolean", meta = true, rest = true)
    public static IRubyObject fact_Boolean(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "Boolean", args);
    }

    @JRubyMethod(name = "Integer", meta = true, rest = true)
    public static IRubyObject fact_Integer(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "Integer", args);
    }

    @JRubyMethod(name = "Enumerated", meta = true, rest = true)
    public static IRubyObject fact_Enumerated(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "Enumerated", args);
    }

    @JRubyMethod(name = "BitString", meta = true, rest = true)
    public static IRubyObject fact_BitString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "BitString", args);
    }

    @JRubyMethod(name = "OctetString", meta = true, rest = true)
    public static IRubyObject fact_OctetString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "OctetString", args);
    }

    @JRubyMethod(name = "Null", meta = true, rest = true)
    public static IRubyObject fact_Null(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "Null", args);
    }

    @JRubyMethod(name = "ObjectId", meta = true, rest = true)
    public static IRubyObject fact_ObjectId(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "ObjectId", args);
    }

    @JRubyMethod(name = "UTF8String", meta = true, rest = true)
    public static IRubyObject fact_UTF8String(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "UTF8String", args);
    }

    @JRubyMethod(name = "Sequence", meta = true, rest = true)
    public static IRubyObject fact_Sequence(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "Sequence", args);
    }

    @JRubyMethod(name = "Set", meta = true, rest = true)
    public static IRubyObject fact_Set(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "Set", args);
    }

    @JRubyMethod(name = "NumericString", meta = true, rest = true)
    public static IRubyObject fact_NumericString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "NumericString", args);
    }

    @JRubyMethod(name = "PrintableString", meta = true, rest = true)
    public static IRubyObject fact_PrintableString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "PrintableString", args);
    }

    @JRubyMethod(name = "T61String", meta = true, rest = true)
    public static IRubyObject fact_T61String(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "T61String", args);
    }

    @JRubyMethod(name = "VideotexString", meta = true, rest = true)
    public static IRubyObject fact_VideotexString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "VideotexString", args);
    }

    @JRubyMethod(name = "IA5String", meta = true, rest = true)
    public static IRubyObject fact_IA5String(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "IA5String", args);
    }

    @JRubyMethod(name = "UTCTime", meta = true, rest = true)
    public static IRubyObject fact_UTCTime(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "UTCTime", args);
    }

    @JRubyMethod(name = "GeneralizedTime", meta = true, rest = true)
    public static IRubyObject fact_GeneralizedTime(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "GeneralizedTime", args);
    }

    @JRubyMethod(name = "GraphicString", meta = true, rest = true)
    public static IRubyObject fact_GraphicString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "GraphicString", args);
    }

    @JRubyMethod(name = "ISO64String", meta = true, rest = true)
    public static IRubyObject fact_ISO64String(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "ISO64String", args);
    }

    @JRubyMethod(name = "GeneralString", meta = true, rest = true)
    public static IRubyObject fact_GeneralString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "GeneralString", args);
    }

    @JRubyMethod(name = "UniversalString", meta = true, rest = true)
    public static IRubyObject fact_UniversalString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "UniversalString", args);
    }

    @JRubyMethod(name = "BMPString", meta = true, rest = true)
    public static IRubyObject fact_BMPString(ThreadContext context, IRubyObject self, IRubyObject[] args) {
        return create(context, "BMPString", args);
    }

    // ---- DER: headers ----

    /** One parsed TLV header. */
    static final class Header {
        /**
         * offset is the position of the identifier byte, headerLength counts the identifier and
         * length bytes, and length counts the content bytes. Offsets are absolute in the parsed
         * array, so nested headers share one coordinate system.
         */
        int offset, headerLength, length, tag, tagClass;
        boolean constructed;

        /**
         * For 30 03 02 01 05 at offset 0, headerLength is 2 and length is 3, so end is 5 and
         * contentOffset is 2.
         */
        int end() {
            return offset + headerLength + length;
        }

        int contentOffset() {
            return offset + headerLength;
        }
    }

    /**
     * Parses one identifier and one definite length starting at offset and never reads at or past
     * limit. Decoding passes a parent's end as the limit, so a child cannot run past its parent.
     */
    static Header header(Ruby runtime, byte[] der, int offset, int limit) {
        Header h = new Header();
        h.offset = offset;
        int i = offset;
        if (i >= limit) throw newASN1Error(runtime, "too short");
        // In the identifier byte the top two bits give the class, bit 0x20 gives the constructed
        // flag and the low five bits give the tag.
        int first = der[i++] & 0xff;
        h.tagClass = first >> 6;
        h.constructed = (first & BERTags.CONSTRUCTED) != 0;
        h.tag = first & 0x1f;
        // When the low five bits are all set, a high tag number follows in base-128 bytes, each
        // with 0x80 set except the last; for 9F 81 48 the tag is 1*128 + 72 = 200.
        if (h.tag == 0x1f) {
            h.tag = 0;
            int b;
            do {
                // The bound keeps the next seven-bit shift from overflowing int.
                if (i >= limit || h.tag > (Integer.MAX_VALUE >> 7)) throw newASN1Error(runtime, "bad tag");
                b = der[i++] & 0xff;
                h.tag = (h.tag << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        if (i >= limit) throw newASN1Error(runtime, "too short");
        int len = der[i++] & 0xff;
        // A length byte of exactly 0x80 is BER's indefinite length and is refused; only definite
        // lengths are read.
        if (len == 0x80) throw newASN1Error(runtime, "indefinite length not supported");
        // In the long form the low seven bits count the length bytes that follow, so 82 01 2C
        // gives 300. At most four bytes are read, and a four-byte value with its top bit set turns
        // negative and is refused.
        if (len > 0x80) {
            int count = len & 0x7f;
            if (count > 4 || i + count > limit) throw newASN1Error(runtime, "bad length");
            len = 0;
            for (int k = 0; k < count; k++) len = (len << 8) | (der[i++] & 0xff);
            if (len < 0) throw newASN1Error(runtime, "bad length");
        }
        h.headerLength = i - offset;
        h.length = len;
        // The sum is computed in long so that a length near Integer.MAX_VALUE cannot wrap past the
        // check; the content must end within limit.
        if ((long) h.offset + h.headerLength + h.length > limit) throw newASN1Error(runtime, "too long");
        return h;
    }

    /**
     * Builds one DER value as identifier octets, a minimal definite length and then the content;
     * it is the inverse of header for any tag and content size.
     */
    static byte[] tlv(int tagClass, boolean constructed, int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int first = (tagClass << 6) | (constructed ? BERTags.CONSTRUCTED : 0);
        // Tags 0 to 30 fit in the identifier byte; larger tags use the 0x1f escape followed by
        // base-128 bytes.
        if (tag < 31) {
            out.write(first | tag);
        } else {
            out.write(first | 0x1f);
            // Finds the highest nonzero seven-bit group, then writes the groups with 0x80
            // continuation bits. For tag 200 the shift stops at 7, so 81 and then 48 follow the
            // escape byte.
            int shift = 28;
            while (shift > 0 && (tag >>> shift) == 0) shift -= 7;
            for (; shift > 0; shift -= 7) out.write(0x80 | ((tag >>> shift) & 0x7f));
            out.write(tag & 0x7f);
        }
        // Lengths below 128 use the short form. Longer ones take toByteArray's big-endian bytes,
        // dropping a leading sign zero through skip: 200 becomes 81 C8 and 300 becomes 82 01 2C.
        if (content.length < 0x80) {
            out.write(content.length);
        } else {
            byte[] len = BigInteger.valueOf(content.length).toByteArray();
            int skip = len[0] == 0 ? 1 : 0;
            out.write(0x80 | (len.length - skip));
            out.write(len, skip, len.length - skip);
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    /** The content octets of one DER value. */
    static byte[] content(Ruby runtime, byte[] der) {
        // Reads only the first value's header and ignores any bytes after its end. Used to strip
        // Bouncy Castle's own header from an encoding.
        Header h = header(runtime, der, 0, der.length);
        return Arrays.copyOfRange(der, h.contentOffset(), h.end());
    }

    /**
     * Asks Bouncy Castle for the DER form; an IOException becomes an ASN1Error with the same
     * message.
     */
    static byte[] encoded(Ruby runtime, ASN1Primitive value) {
        try {
            return value.getEncoded("DER");
        } catch (IOException e) {
            throw newASN1Error(runtime, e.getMessage());
        }
    }

    /**
     * Matches the symbol's name against TAG_CLASSES, so :CONTEXT_SPECIFIC gives 2; any other name
     * raises ASN1Error.
     */
    private static int tagClassNumber(Ruby runtime, IRubyObject tagClass) {
        int index = Arrays.asList(TAG_CLASSES).indexOf(tagClass.asJavaString());
        if (index < 0) throw newASN1Error(runtime, "invalid tag class");
        return index;
    }

    /** The universal tag number of a Ruby class, from its name or its ancestors' names. */
    private static int universalTag(RubyClass klass) {
        // Walks up the superclass chain, so a Ruby subclass of OpenSSL::ASN1::Integer still
        // encodes as tag 2. The last segment of each name is looked up in TYPES, and the prefix
        // test stops a same-named class outside OpenSSL::ASN1 from matching. ASN1Data, Primitive
        // and Constructive themselves give -1.
        for (; klass != null; klass = klass.getSuperClass()) {
            String name = klass.getName();
            int tag = Arrays.asList(TYPES).indexOf(name.substring(name.lastIndexOf(':') + 1));
            if (tag >= 0 && name.startsWith("OpenSSL::ASN1::")) return tag;
        }
        return -1;
    }

    // ---- values ----

    /** OpenSSL::ASN1::ASN1Data: a value with its tag and tag class. */
    public static class ASN1Data extends RubyObject {
        /**
         * value is a String for primitive content, an Array of elements for constructed content,
         * or a converted object such as a BN or Time in the type classes. tag is the number that
         * to_der writes, tagClass is a Symbol from TAG_CLASSES, and tagging is nil, IMPLICIT or
         * EXPLICIT.
         */
        IRubyObject value;
        int tag;
        IRubyObject tagClass;
        IRubyObject tagging;

        /**
         * These defaults hold for any object that never runs initialize, such as the values built
         * by decoding.
         */
        public ASN1Data(Ruby runtime, RubyClass klass) {
            super(runtime, klass);
            value = runtime.getNil();
            tagClass = runtime.newSymbol("UNIVERSAL");
            tagging = runtime.getNil();
        }

        /**
         * The generic form takes all three arguments. tag must be an Integer and is narrowed to
         * int, tagClass must be a Symbol, and tagging stays nil, so to_der writes exactly this tag
         * and class.
         */
        @JRubyMethod
        public IRubyObject initialize(ThreadContext context, IRubyObject value, IRubyObject tag, IRubyObject tagClass) {
            if (!(tagClass instanceof RubySymbol)) throw context.runtime.newTypeError("tag_class must be a Symbol");
            this.value = value;
            this.tag = (int) ((RubyInteger) tag).getLongValue();
            this.tagClass = tagClass;
            return this;
        }

        @JRubyMethod
        public IRubyObject value(ThreadContext context) {
            return value;
        }

        @JRubyMethod
        public IRubyObject tag(ThreadContext context) {
            return context.runtime.newFixnum(tag);
        }

        @JRubyMethod
        public IRubyObject tag_class(ThreadContext context) {
            return tagClass;
        }

        /** The content octets of the untagged value. */
        byte[] contentBytes(ThreadContext context) {
            // An Array value is encoded as the joined to_der of its elements; any other value must
            // be a String, whose bytes are the raw content.
            if (value instanceof RubyArray) return elementsDer(context, (RubyArray) value);
            return ((RubyString) value).getBytes();
        }

        /**
         * Here the value's Ruby type decides whether the encoding is constructed; Primitive and
         * Constructive fix the answer instead.
         */
        boolean isConstructed() {
            return value instanceof RubyArray;
        }

        int universalTag() {
            return ASN1.universalTag(getMetaClass());
        }

        @JRubyMethod
        public IRubyObject to_der(ThreadContext context) {
            Ruby runtime = context.runtime;
            byte[] content = contentBytes(context);
            int classNumber = tagClassNumber(runtime, tagClass);
            // With EXPLICIT, the value is first encoded under its universal tag in class 0, then
            // wrapped in a constructed TLV with the chosen tag. Integer(5, 0, :EXPLICIT) gives 02
            // 01 05 inside A0 03, since CONTEXT_SPECIFIC is 2 << 6 and the constructed bit is
            // 0x20.
            if (!tagging.isNil() && "EXPLICIT".equals(tagging.asJavaString())) {
                byte[] inner = tlv(0, isConstructed(), universalTag(), content);
                return RubyString.newString(runtime, tlv(classNumber, true, tag, inner));
            }
            // When untagged or IMPLICIT, a single TLV carries the stored tag and class, so
            // IMPLICIT simply replaces the universal tag.
            return RubyString.newString(runtime, tlv(classNumber, isConstructed(), tag, content));
        }
    }

    /**
     * Calls to_der in Ruby, so every element whose to_der returns a String, nested Sequences
     * included, adds its bytes in array order; an empty Array gives empty content.
     */
    static byte[] elementsDer(ThreadContext context, RubyArray elements) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (IRubyObject element : elements.toJavaArray()) {
            byte[] der = ((RubyString) element.callMethod(context, "to_der")).getBytes();
            out.write(der, 0, der.length);
        }
        return out.toByteArray();
    }

    /** Sets the tag, tagging and tag class from initialize's optional arguments. */
    static void tagging(ThreadContext context, ASN1Data data, IRubyObject[] args, int defaultTag) {
        Ruby runtime = context.runtime;
        // The arguments are value, tag, tagging and tag class, all optional. A non-nil tag
        // overrides defaultTag and changes the default class to CONTEXT_SPECIFIC: Integer.new(5,
        // 3) stores tag 3, class :CONTEXT_SPECIFIC and tagging nil.
        data.value = args.length > 0 ? args[0] : runtime.getNil();
        boolean tagged = args.length > 1 && !args[1].isNil();
        data.tag = tagged ? (int) ((RubyInteger) args[1]).getLongValue() : defaultTag;
        data.tagging = args.length > 2 ? args[2] : runtime.getNil();
        // Only nil, IMPLICIT and EXPLICIT are accepted; the comparison uses asJavaString, so a
        // Symbol or a String with that text both pass.
        if (!data.tagging.isNil()) {
            String tagging = data.tagging.asJavaString();
            if (!tagging.equals("IMPLICIT") && !tagging.equals("EXPLICIT")) throw newASN1Error(runtime, "invalid tagging method");
        }
        if (args.length > 3 && !args[3].isNil()) data.tagClass = args[3];
        else data.tagClass = runtime.newSymbol(tagged ? "CONTEXT_SPECIFIC" : "UNIVERSAL");
        // The result is discarded: the call makes an unknown class name raise at construction
        // rather than later in to_der.
        tagClassNumber(runtime, data.tagClass);
    }

    /** OpenSSL::ASN1::Primitive and its type classes. */
    public static class Primitive extends ASN1Data {
        public Primitive(Ruby runtime, RubyClass klass) {
            super(runtime, klass);
        }

        @JRubyMethod(optional = 4)
        public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
            // The default tag is the universal tag of the concrete class, so Integer.new(5) gets
            // tag 2 and class :UNIVERSAL.
            tagging(context, this, args, ASN1.universalTag(getMetaClass()));
            return this;
        }

        @Override
        boolean isConstructed() {
            return false;
        }

        /**
         * The content depends on the class's universal tag, not on the stored tag, so an IMPLICIT
         * [0] Integer still encodes its number as INTEGER content.
         */
        @Override
        byte[] contentBytes(ThreadContext context) {
            Ruby runtime = context.runtime;
            switch (universalTag()) {
                case BERTags.BOOLEAN:
                    // DER boolean content is one byte: FF for true and 00 for false.
                    return new byte[] { (byte) (value.isTrue() ? 0xff : 0) };
                case BERTags.INTEGER:
                case BERTags.ENUMERATED:
                    // Accepts a BN or an Integer. toByteArray gives minimal two's complement, so
                    // 255 gives 00 FF and -1 gives FF.
                    return BN.getBigInteger(value).toByteArray();
                case BERTags.BIT_STRING: {
                    // The leading 00 is the unused-bits count, so the String's bytes always count
                    // as whole octets.
                    byte[] bits = ((RubyString) value).getBytes();
                    byte[] out = new byte[bits.length + 1];
                    System.arraycopy(bits, 0, out, 1, bits.length);
                    return out;
                }
                case BERTags.NULL:
                    return new byte[0];
                case BERTags.OBJECT_IDENTIFIER:
                    // The name or dotted oid passes through oidOf, Bouncy Castle encodes it, and
                    // content drops that header so only the oid octets remain. The two time types
                    // take the same route from the Time's Java Date.
                    return content(runtime, encoded(runtime, new ASN1ObjectIdentifier(ObjectId.oidOf(runtime, value.asJavaString()))));
                case BERTags.UTC_TIME:
                    return content(runtime, encoded(runtime, new DERUTCTime(((RubyTime) value).getJavaDate())));
                case BERTags.GENERALIZED_TIME:
                    return content(runtime, encoded(runtime, new DERGeneralizedTime(((RubyTime) value).getJavaDate())));
                default:
                    // Every other type, the string types included, uses the String's bytes
                    // unchanged.
                    if (!(value instanceof RubyString)) throw runtime.newTypeError("String expected");
                    return ((RubyString) value).getBytes();
            }
        }

        @JRubyMethod
        @Override
        public IRubyObject to_der(ThreadContext context) {
            // Behaves like ASN1Data.to_der; the content still comes from the contentBytes override
            // above.
            return super.to_der(context);
        }
    }

    /** OpenSSL::ASN1::Constructive: Sequence and Set. */
    public static class Constructive extends ASN1Data {
        public Constructive(Ruby runtime, RubyClass klass) {
            super(runtime, klass);
        }

        @JRubyMethod(required = 1, optional = 3)
        public IRubyObject initialize(ThreadContext context, IRubyObject[] args) {
            // Arguments are handled as in Primitive, but the value is required, and the inherited
            // contentBytes expects it to be an Array.
            tagging(context, this, args, ASN1.universalTag(getMetaClass()));
            return this;
        }

        @Override
        boolean isConstructed() {
            return true;
        }

        @JRubyMethod
        @Override
        public IRubyObject to_der(ThreadContext context) {
            return super.to_der(context);
        }

        @JRubyMethod
        public IRubyObject each(ThreadContext context, Block block) {
            // Yields the elements in order and returns self; value must be an Array, as set by
            // initialize or by decoding.
            for (IRubyObject element : ((RubyArray) value).toJavaArray()) block.yield(context, element);
            return this;
        }

        @JRubyMethod
        public IRubyObject size(ThreadContext context) {
            return context.runtime.newFixnum(((RubyArray) value).size());
        }
    }

    /** OpenSSL::ASN1::EndOfContent: empty content under tag 0. */
    public static final class EndOfContent {
        private EndOfContent() {
        }

        /**
         * Defined as a zero-argument initialize on the EndOfContent class in place of ASN1Data's
         * three-argument form; self is an ASN1Data made by that class's allocator.
         */
        @JRubyMethod
        public static IRubyObject initialize(ThreadContext context, IRubyObject self) {
            ASN1Data data = (ASN1Data) self;
            // Empty String content, tag 0 and the constructor's :UNIVERSAL class make to_der
            // produce 00 00.
            data.value = RubyString.newString(context.runtime, new byte[0]);
            data.tag = 0;
            return self;
        }
    }

    // ---- decoding ----

    @JRubyMethod(meta = true)
    public static IRubyObject decode(ThreadContext context, IRubyObject self, IRubyObject der) {
        Ruby runtime = context.runtime;
        // Parses the outer header over the whole String, then decodes the value together with
        // everything nested in it.
        byte[] bytes = ((RubyString) der).getBytes();
        Header h = header(runtime, bytes, 0, bytes.length);
        // A second value or stray bytes after the first raise here; decode_all reads such input.
        if (h.end() != bytes.length) throw newASN1Error(runtime, "extra data after the value");
        return decodeValue(runtime, bytes, h);
    }

    @JRubyMethod(meta = true)
    public static IRubyObject decode_all(ThreadContext context, IRubyObject self, IRubyObject der) {
        Ruby runtime = context.runtime;
        byte[] bytes = ((RubyString) der).getBytes();
        List<IRubyObject> values = new ArrayList<>();
        // Reads top-level values back to back, each header's end giving the next offset; an empty
        // String gives an empty Array.
        for (int offset = 0; offset < bytes.length;) {
            Header h = header(runtime, bytes, offset, bytes.length);
            values.add(decodeValue(runtime, bytes, h));
            offset = h.end();
        }
        return RubyArray.newArray(runtime, values);
    }

    @JRubyMethod(meta = true)
    public static IRubyObject traverse(ThreadContext context, IRubyObject self, IRubyObject der, Block block) {
        byte[] bytes = ((RubyString) der).getBytes();
        // Walks headers only, without building values, and returns nil.
        traverse(context, bytes, 0, bytes.length, 0, block);
        return context.runtime.getNil();
    }

    private static void traverse(ThreadContext context, byte[] der, int offset, int limit, int depth, Block block) {
        Ruby runtime = context.runtime;
        while (offset < limit) {
            Header h = header(runtime, der, offset, limit);
            // For each header the block gets depth, absolute offset, header length, content
            // length, constructed flag, class symbol and tag. For 30 03 02 01 05 it yields (0, 0,
            // 2, 3, true, :UNIVERSAL, 16) and then (1, 2, 2, 1, false, :UNIVERSAL, 2).
            block.yield(context, runtime.newFixnum(depth), runtime.newFixnum(h.offset), runtime.newFixnum(h.headerLength),
                    runtime.newFixnum(h.length), runtime.newBoolean(h.constructed),
                    runtime.newSymbol(TAG_CLASSES[h.tagClass]), runtime.newFixnum(h.tag));
            // Only constructed headers are descended into, with the parent's end as the limit;
            // primitive content is skipped whole even if it looks like DER.
            if (h.constructed) traverse(context, der, h.contentOffset(), h.end(), depth + 1, block);
            offset = h.end();
        }
    }

    /**
     * Reads children one after another until the parent's content is used up; a child whose
     * declared length runs past the parent's end fails in header.
     */
    private static List<IRubyObject> decodeElements(Ruby runtime, byte[] der, Header parent) {
        List<IRubyObject> elements = new ArrayList<>();
        for (int offset = parent.contentOffset(); offset < parent.end();) {
            Header h = header(runtime, der, offset, parent.end());
            elements.add(decodeValue(runtime, der, h));
            offset = h.end();
        }
        return elements;
    }

    static IRubyObject decodeValue(Ruby runtime, byte[] der, Header h) {
        byte[] content = Arrays.copyOfRange(der, h.contentOffset(), h.end());
        // Only universal tags below 31 can name a type class.
        String typeName = h.tagClass == 0 && h.tag < TYPES.length ? TYPES[h.tag] : null;
        boolean constructedType = h.tag == BERTags.SEQUENCE || h.tag == BERTags.SET;
        // Falls back to generic ASN1Data when the class or tag is unknown or the constructed bit
        // does not match the type. A constructed OctetString or a context-specific [0] value both
        // land here, keeping raw bytes or decoded children.
        if (typeName == null || h.constructed != constructedType) {
            ASN1Data data = new ASN1Data(runtime, type(runtime, "ASN1Data"));
            data.tag = h.tag;
            data.tagClass = runtime.newSymbol(TAG_CLASSES[h.tagClass]);
            data.value = h.constructed ? RubyArray.newArray(runtime, decodeElements(runtime, der, h))
                    : RubyString.newString(runtime, content);
            return data;
        }
        RubyClass klass = type(runtime, typeName);
        // allocate skips initialize, so tagging and the tag class keep their constructor defaults
        // while tag is set from the header.
        ASN1Data data = (ASN1Data) klass.allocate();
        data.tag = h.tag;
        data.value = constructedType ? RubyArray.newArray(runtime, decodeElements(runtime, der, h))
                : primitiveValue(runtime, h.tag, Arrays.copyOfRange(der, h.offset, h.end()), content);
        return data;
    }

    /**
     * Converts content by type into true or false, a BN, a String, nil, an oid name or a Time;
     * other tags keep the raw content as a String. Parsing the full TLV lets Bouncy Castle's
     * checks apply to the encoding.
     */
    private static IRubyObject primitiveValue(Ruby runtime, int tag, byte[] der, byte[] content) {
        try {
            switch (tag) {
                case BERTags.BOOLEAN:
                    return runtime.newBoolean(ASN1Boolean.getInstance(ASN1Primitive.fromByteArray(der)).isTrue());
                case BERTags.INTEGER:
                    return BN.newBN(runtime, ASN1Integer.getInstance(ASN1Primitive.fromByteArray(der)).getValue());
                case BERTags.ENUMERATED:
                    // Read straight from the content octets as a two's complement integer.
                    return BN.newBN(runtime, new ASN1Integer(content).getValue());
                case BERTags.BIT_STRING:
                    // getBytes leaves out the unused-bits byte, the reverse of the byte that
                    // contentBytes adds.
                    return RubyString.newString(runtime, DERBitString.getInstance(ASN1Primitive.fromByteArray(der)).getBytes());
                case BERTags.NULL:
                    // Called only to check the encoding as a NULL; the decoded value is nil.
                    ASN1Null.getInstance(ASN1Primitive.fromByteArray(der));
                    return runtime.getNil();
                case BERTags.OBJECT_IDENTIFIER: {
                    String oid = ASN1ObjectIdentifier.getInstance(ASN1Primitive.fromByteArray(der)).getId();
                    // Known oids decode to their short name from the table; unknown ones stay in
                    // dotted form.
                    String[] names = ObjectId.lookup(oid);
                    return runtime.newString(names != null ? names[1] : oid);
                }
                case BERTags.UTC_TIME:
                    // UTCTime has two-digit years; getAdjustedDate maps them to a full year before
                    // the conversion.
                    return time(runtime, ASN1UTCTime.getInstance(ASN1Primitive.fromByteArray(der)).getAdjustedDate());
                case BERTags.GENERALIZED_TIME:
                    return time(runtime, ASN1GeneralizedTime.getInstance(ASN1Primitive.fromByteArray(der)).getDate());
                default:
                    return RubyString.newString(runtime, content);
            }
        } catch (IOException | RuntimeException | java.text.ParseException e) {
            // RaiseException is also a RuntimeException, so a Ruby error raised in the try block
            // passes through unchanged instead of being rewrapped as a malformed value.
            if (e instanceof RaiseException) throw (RaiseException) e;
            throw newASN1Error(runtime, "malformed value: " + e.getMessage());
        }
    }

    private static IRubyObject time(Ruby runtime, Date date) {
        // The Date's epoch milliseconds become the Time, so precision stops at milliseconds.
        return RubyTime.newTime(runtime, date.getTime());
    }

    // ---- object ids ----

    /** OpenSSL::ASN1::ObjectId: names of object ids. */
    public static final class ObjectId {
        /** oid, short name or long name to {oid, short name, long name}. */
        private static final Map<String, String[]> NAMES = new ConcurrentHashMap<>();
        static {
            // Loads oids.txt from ASN1's package the first time ObjectId is used. An IOException
            // becomes an IllegalStateException, which fails class initialisation.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    ASN1.class.getResourceAsStream("oids.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null;) {
                    // One tab-separated entry per line, read by position as oid, short name and
                    // long name; blank lines are skipped.
                    if (!line.isEmpty()) add(line.split("\t"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        private ObjectId() {
        }

        private static void add(String[] entry) {
            // Each field is a key to the same array, so looking up the oid or either name gives
            // the whole entry; a key already used by another entry now maps to the newer one.
            for (String key : entry) NAMES.put(key, entry);
        }

        /**
         * Returns null for an unknown key.
         */
        static String[] lookup(String name) {
            return NAMES.get(name);
        }

        /** The dotted oid of an oid, short name or long name; ASN1Error for an unknown name. */
        static String oidOf(Ruby runtime, String name) {
            String[] names = lookup(name);
            if (names != null) return names[0];
            // A name not in the table still passes if it is dotted digits starting with 0, 1 or 2,
            // such as 1.2.3; a lone 1 or 3.1 raises.
            if (name.matches("[0-2](\\.[0-9]+)+")) return name;
            throw newASN1Error(runtime, "unknown OID name: " + name);
        }

        /**
         * Resolves self's value to an oid first, so sn and ln work whether the value was set as a
         * name or as a dotted oid; index 1 is the short name and 2 the long name. An oid that is
         * valid by format but absent from the table gives nil.
         */
        private static IRubyObject name(ThreadContext context, IRubyObject self, int index) {
            String oid = oidOf(context.runtime, ((ASN1Data) self).value.asJavaString());
            String[] names = lookup(oid);
            return names == null ? context.runtime.getNil() : context.runtime.newString(names[index]);
        }

        @JRubyMethod(name = { "sn", "short_name" })
        public static IRubyObject sn(ThreadContext context, IRubyObject self) {
            return name(context, self, 1);
        }

        @JRubyMethod(name = { "ln", "long_name" })
        public static IRubyObject ln(ThreadContext context, IRubyObject self) {
            return name(context, self, 2);
        }

        @JRubyMethod
        public static IRubyObject oid(ThreadContext context, IRubyObject self) {
            return context.runtime.newString(oidOf(context.runtime, ((ASN1Data) self).value.asJavaString()));
        }

        @JRubyMethod(name = "==")
        public static IRubyObject eq(ThreadContext context, IRubyObject self, IRubyObject other) {
            Ruby runtime = context.runtime;
            // other may be another ASN1 value or a plain String. Both sides resolve to dotted
            // oids, so a short name equals its own oid; any other kind of argument gives false,
            // while an unknown name on either side raises ASN1Error.
            IRubyObject otherValue = other instanceof ASN1Data ? ((ASN1Data) other).value : other;
            if (!(otherValue instanceof RubyString)) return runtime.getFalse();
            return runtime.newBoolean(oidOf(runtime, ((ASN1Data) self).value.asJavaString())
                    .equals(oidOf(runtime, otherValue.asJavaString())));
        }

        @JRubyMethod(meta = true, rest = true)
        public static IRubyObject register(IRubyObject self, IRubyObject[] args) {
            Ruby runtime = self.getRuntime();
            // Takes exactly an oid, a short name and a long name, and the oid must be dotted. The
            // entry goes into the static map, so every later lookup sees it.
            Arity.checkArgumentCount(runtime, args, 3, 3);
            String oid = args[0].asJavaString();
            if (!oid.matches("[0-2](\\.[0-9]+)+")) throw newASN1Error(runtime, "invalid oid: " + oid);
            add(new String[] { oid, args[1].asJavaString(), args[2].asJavaString() });
            return runtime.getTrue();
        }
    }
}
