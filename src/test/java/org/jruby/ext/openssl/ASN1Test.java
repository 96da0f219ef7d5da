/*
 * Tests the Ruby ASN1 module through the embedded runtime. It builds values and compares their DER
 * with Bouncy Castle's or with fixed bytes, decodes DER back into Ruby objects, walks encodings
 * with traverse, maps object identifiers and checks that ASN1Error is raised for bad input. Every
 * check drives the module only through Ruby method calls, made with the helpers inherited from
 * OpenSSLTestCase and those defined here.
 */
package org.jruby.ext.openssl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTCTime;
import org.bouncycastle.asn1.DERUTF8String;
import org.jruby.RubyArray;
import org.jruby.RubyModule;
import org.jruby.RubyTime;
import org.jruby.runtime.Block;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class ASN1Test extends OpenSSLTestCase {
    private final RubyModule asn1 = openssl("ASN1");
    /**
     * A fixed instant in whole seconds, reused for both time types and compared after decoding, so
     * UTCTime's second precision loses nothing in the round trip.
     */
    private final IRubyObject time = RubyTime.newTime(runtime, 1700000000000L);

    private IRubyObject make(String type, IRubyObject... args) {
        // Calls the module function named after a type, so make("Integer", num(7)) runs
        // ASN1.Integer(7).
        return call(asn1, type, args);
    }

    private byte[] der(IRubyObject value) {
        return bytesOf(call(value, "to_der"));
    }

    private IRubyObject array(IRubyObject... values) {
        return runtime.newArray(values);
    }

    @Test
    public void buildAndEncode() throws Exception {
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(-129));
        v.add(new ASN1ObjectIdentifier("2.5.4.3"));
        v.add(new DEROctetString(new byte[] { 1, 2 }));
        v.add(new DERUTF8String("h\u00e9"));
        v.add(new DERUTCTime(new Date(1700000000000L)));
        v.add(new DERGeneralizedTime(new Date(1700000000000L)));
        v.add(new DERTaggedObject(false, 0, new ASN1Integer(7)));
        v.add(new DERTaggedObject(true, 1, new ASN1Integer(7)));
        IRubyObject seq = make("Sequence", array(make("Integer", num(-129)), make("ObjectId", str("commonName")),
                make("OctetString", bytes(new byte[] { 1, 2 })), make("UTF8String", str("h\u00e9")),
                make("UTCTime", time), make("GeneralizedTime", time),
                make("Integer", num(7), num(0), runtime.newSymbol("IMPLICIT")),
                make("Integer", call(openssl("BN"), "new", num(7)), num(1), runtime.newSymbol("EXPLICIT"))));
        assertSame(asn1.getClass("Sequence"), seq.getMetaClass());
        // Comparing the whole sequence checks element order, lengths and every nested encoding at
        // once.
        assertArrayEquals(new DERSequence(v).getEncoded("DER"), der(seq));
        assertArrayEquals(new byte[] { 1, 1, (byte) 0xff }, der(make("Boolean", runtime.getTrue())));
        assertArrayEquals(new byte[] { 5, 0 }, der(make("Null", runtime.getNil())));
        assertArrayEquals(new byte[] { 3, 2, 0, 7 }, der(make("BitString", bytes(new byte[] { 7 }))));
        assertArrayEquals(new byte[] { 0x31, 3, 0x0a, 1, 2 }, der(make("Set", array(make("Enumerated", num(2))))));
        assertArrayEquals(new byte[] { 0, 0 }, der(make("EndOfContent")));
        // Tag 33 is beyond what a single identifier byte can hold, so this checks the multi-byte
        // tag form with the APPLICATION class.
        assertArrayEquals(new byte[] { 0x5f, 0x21, 1, 9 },
                der(call(asn1.getClass("ASN1Data"), "new", bytes(new byte[] { 9 }), num(33), runtime.newSymbol("APPLICATION"))));
        // An array value makes the PRIVATE-class ASN1Data constructed, holding the Integer's full
        // encoding.
        assertArrayEquals(new byte[] { (byte) 0xe2, 3, 2, 1, 1 }, der(call(asn1.getClass("ASN1Data"), "new",
                array(make("Integer", num(1))), num(2), runtime.newSymbol("PRIVATE"))));
        // IA5String is built with new on its class instead of through the module function.
        assertArrayEquals(new byte[] { 0x16, 1, 'a' }, der(call(asn1.getClass("IA5String"), "new", str("a"))));
    }

    @Test
    public void decode() {
        // Mixes universal types with two implicitly tagged elements, one primitive and one
        // constructed with the APPLICATION class, to check what decoding can recover.
        IRubyObject original = make("Sequence", array(make("Integer", num(300)), make("Boolean", runtime.getFalse()),
                make("PrintableString", str("x")), make("UTCTime", time), make("Null", runtime.getNil()),
                make("OctetString", str("o"), num(3), runtime.newSymbol("IMPLICIT")),
                make("Sequence", array(), num(4), runtime.newSymbol("IMPLICIT"), runtime.newSymbol("APPLICATION"))));
        IRubyObject decoded = call(asn1, "decode", call(original, "to_der"));
        assertSame(asn1.getClass("Sequence"), decoded.getMetaClass());
        assertEquals(7, ((org.jruby.RubyInteger) call(decoded, "size")).getLongValue());
        List<IRubyObject> items = new ArrayList<>();
        // each yields the elements one at a time; the block collects them in order and returns its
        // argument.
        decoded.callMethod(context, "each", new IRubyObject[0], new Block((c, args) -> { items.add(args[0]); return args[0]; }));
        assertEquals("300", text(call(call(items.get(0), "value"), "to_s")));
        assertFalse(call(items.get(1), "value").isTrue());
        assertEquals("x", text(call(items.get(2), "value")));
        assertEquals(time, call(items.get(3), "value"));
        assertTrue(call(items.get(4), "value").isNil());
        // An implicit tag hides the original type, so the decoder returns a generic ASN1Data with
        // the raw value, tag 3 and CONTEXT_SPECIFIC, the class used when IMPLICIT is given without
        // one.
        assertSame(asn1.getClass("ASN1Data"), items.get(5).getMetaClass());
        assertEquals("o", text(call(items.get(5), "value")));
        assertEquals(3, ((org.jruby.RubyInteger) call(items.get(5), "tag")).getLongValue());
        assertEquals("CONTEXT_SPECIFIC", text(call(items.get(5), "tag_class")));
        // The constructed APPLICATION element decodes with an array value, empty here.
        assertEquals("APPLICATION", text(call(items.get(6), "tag_class")));
        assertEquals(0, ((RubyArray) call(items.get(6), "value")).size());
        // Re-encoding the decoded tree must reproduce the original bytes exactly.
        assertArrayEquals(der(original), der(decoded));
        byte[] two = { 2, 1, 1, 4, 1, 'z' };
        // decode_all returns one element for each consecutive top-level encoding in the input, two
        // here.
        RubyArray all = (RubyArray) call(asn1, "decode_all", bytes(two));
        assertEquals(2, all.size());
        assertEquals("z", text(call(all.eltInternal(1), "value")));
        // A negative Enumerated must come back as -1, which checks signed handling in both
        // directions.
        assertEquals("-1", text(call(call(call(asn1, "decode", call(make("Enumerated", num(-1)), "to_der")), "value"), "to_s")));
    }

    @Test
    public void traverse() {
        byte[] der = { 0x30, 7, 2, 1, 5, (byte) 0xa0, 2, 0, 0 };
        List<String> seen = new ArrayList<>();
        // The block joins its arguments into one row per visited element; the expected rows show
        // outer elements visited before the ones they contain.
        asn1.callMethod(context, "traverse", new IRubyObject[] { bytes(der) }, new Block((c, args) -> {
            StringBuilder row = new StringBuilder();
            for (IRubyObject arg : args) row.append(arg.toString()).append(' ');
            seen.add(row.toString().trim());
            return runtime.getNil();
        }));
        assertEquals("[0 0 2 7 true :UNIVERSAL 16, 1 2 2 1 false :UNIVERSAL 2, 1 5 2 2 true :CONTEXT_SPECIFIC 0, "
                + "2 7 2 0 false :UNIVERSAL 0]", seen.toString());
    }

    @Test
    public void objectIds() {
        // The short name, long name and dotted form must all resolve to the same entry.
        IRubyObject byShort = make("ObjectId", str("CN"));
        IRubyObject byLong = make("ObjectId", str("commonName"));
        IRubyObject byOid = make("ObjectId", str("2.5.4.3"));
        for (IRubyObject id : new IRubyObject[] { byShort, byLong, byOid }) {
            assertEquals("CN", text(call(id, "sn")));
            assertEquals("commonName", text(call(id, "long_name")));
            assertEquals("2.5.4.3", text(call(id, "oid")));
        }
        // == compares the identifiers, so objects made from different spellings of one oid are
        // equal.
        assertTrue(call(byShort, "==", byOid).isTrue());
        assertFalse(call(byShort, "==", make("ObjectId", str("O"))).isTrue());
        assertEquals("1.2.3.4.5", text(call(make("ObjectId", str("1.2.3.4.5")), "oid")));
        // An oid that is not in the table keeps its dotted form, and its short name is nil.
        assertTrue(call(make("ObjectId", str("1.2.3.4.5")), "sn").isNil());
        // register adds an oid with its short and long names; from then on the short name resolves
        // when building, and decoding reports it as the value.
        call(asn1.getClass("ObjectId"), "register", str("1.3.6.1.4.1.99999.1"), str("testShort"), str("test long name"));
        IRubyObject registered = make("ObjectId", str("testShort"));
        assertEquals("test long name", text(call(registered, "ln")));
        assertEquals("testShort", text(call(call(asn1, "decode", call(registered, "to_der")), "value")));
    }

    @Test
    public void errors() {
        // Each of these four malformed inputs must raise ASN1Error.
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(asn1, "decode", bytes(new byte[] { 0x30, 5, 2, 1 })));
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(asn1, "decode", bytes(new byte[] { 2, 1, 1, 0 })));
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(asn1, "decode", bytes(new byte[] { 1, 2, 0, 0 })));
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(asn1, "decode_all", bytes(new byte[] { 2 })));
        // The same input must fail in both decode_all and traverse.
        byte[] hugeLength = { 4, (byte) 0x84, 0x7f, (byte) 0xff, (byte) 0xff, (byte) 0xff };
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(asn1, "decode_all", bytes(hugeLength)));
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(asn1, "traverse", bytes(hugeLength)));
        // An unknown name is accepted when the ObjectId is created; the error appears only when it
        // must be resolved, on to_der or sn.
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(make("ObjectId", str("noSuchName")), "to_der"));
        assertRaises("OpenSSL::ASN1::ASN1Error", () -> call(make("ObjectId", str("noSuchName")), "sn"));
        // A Sequence with no value argument raises ArgumentError.
        assertRaises("ArgumentError", () -> make("Sequence"));
    }
}
