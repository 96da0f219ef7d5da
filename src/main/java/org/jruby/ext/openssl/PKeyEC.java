/*
 * Backs the Ruby EC key class with a Bouncy Castle parameter spec, a public point and an optional
 * private scalar, and registers EC::Point for arithmetic on the curve. Keys are built by
 * newInstance from a JCA key pair; publicKey and privateKey turn the fields back into JCA keys for
 * export and for derive, which runs ECDH against another EC key on the same curve. Each Point
 * pairs a spec with a normalized point, and its mul methods add up scalar multiples of that point,
 * of other points and of the generator.
 */
package org.jruby.ext.openssl;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;

import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;
import org.bouncycastle.math.ec.ECPoint;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/** OpenSSL::PKey::EC: a key on a named curve. */
public class PKeyEC extends PKey {
    /**
     * The spec is shared by the key and by every Point it hands out through public_key.
     */
    private ECParameterSpec spec;
    private ECPoint publicPoint;
    private BigInteger privateValue;

    public PKeyEC(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createPKeyEC(RubyModule mPKey, RubyClass pkey, RubyClass pkeyError) {
        RubyClass ec = mPKey.defineClassUnder("EC", pkey, PKeyEC::new);
        ec.defineAnnotatedMethods(PKeyEC.class);
        mPKey.defineClassUnder("ECError", pkeyError, null);
        // Point is nested under the EC class and inherits directly from Object, not from PKey.
        ec.defineClassUnder("Point", mPKey.getRuntime().getObject(), null).defineAnnotatedMethods(Point.class);
    }

    private static RaiseException newECError(Ruby runtime, String message) {
        return newPKeyError(runtime, "PKey::ECError", message);
    }

    private static RubyClass ecClass(Ruby runtime) {
        return OpenSSL.classAt(runtime, "PKey::EC");
    }

    static PKeyEC newInstance(Ruby runtime, KeyPair pair) {
        PKeyEC ec = new PKeyEC(runtime, ecClass(runtime));
        // The private branch runs first so that, when both keys are present, the public key's
        // parameters overwrite the spec.
        if (pair.getPrivate() != null) {
            ec.spec = ((ECPrivateKey) pair.getPrivate()).getParameters();
            ec.privateValue = ((ECPrivateKey) pair.getPrivate()).getD();
        }
        if (pair.getPublic() != null) {
            ec.spec = ((ECPublicKey) pair.getPublic()).getParameters();
            ec.publicPoint = ((ECPublicKey) pair.getPublic()).getQ();
        } else {
            // Without a public key, the public point is derived as the generator G multiplied by d
            // and normalized to affine coordinates.
            ec.publicPoint = ec.spec.getG().multiply(ec.privateValue).normalize();
        }
        return ec;
    }

    @Override
    PublicKey publicKey() {
        // Relies on publicPoint and spec being set; the private-value check in privateKey has no
        // counterpart here.
        return publicKey("EC", new ECPublicKeySpec(publicPoint, spec));
    }

    @Override
    PrivateKey privateKey() {
        if (privateValue == null) throw newECError(getRuntime(), "no private key");
        return privateKey("EC", new ECPrivateKeySpec(privateValue, spec));
    }

    @JRubyMethod
    public IRubyObject oid() {
        return getRuntime().newString("id-ecPublicKey");
    }

    @JRubyMethod
    public IRubyObject private_to_der(ThreadContext context) {
        return RubyString.newString(context.runtime, privateKey().getEncoded());
    }

    @JRubyMethod
    public IRubyObject public_to_der(ThreadContext context) {
        return RubyString.newString(context.runtime, publicKey().getEncoded());
    }

    @JRubyMethod
    public IRubyObject public_to_pem(ThreadContext context) {
        return pem(context.runtime, "PUBLIC KEY", publicKey().getEncoded());
    }

    /** The ECDH shared secret with the peer's key on the same curve. */
    @JRubyMethod
    public IRubyObject derive(ThreadContext context, IRubyObject peer) {
        Ruby runtime = context.runtime;
        if (!(peer instanceof PKeyEC)) throw runtime.newTypeError("expected OpenSSL::PKey::EC");
        PKeyEC other = (PKeyEC) peer;
        // Curves match when both the curve and the generator point are equal; a peer with other
        // parameters raises ECError before any key agreement starts.
        if (!sameCurve(spec, other.spec)) throw newECError(runtime, "peer key is on another curve");
        try {
            // The BC ECDH agreement is initialised with this key's private key, then takes the
            // peer's public key as its last phase; privateKey raises first when this key has no
            // private value.
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH", BC);
            agreement.init(privateKey());
            agreement.doPhase(other.publicKey(), true);
            return RubyString.newString(runtime, agreement.generateSecret());
        } catch (GeneralSecurityException ex) {
            throw newECError(runtime, ex.getMessage());
        }
    }

    private static boolean sameCurve(ECParameterSpec a, ECParameterSpec b) {
        return a.getCurve().equals(b.getCurve()) && a.getG().equals(b.getG());
    }

    @JRubyMethod
    public IRubyObject public_key(ThreadContext context) {
        // The returned Point shares this key's spec, so its mul uses the same generator.
        return Point.newPoint(context.runtime, spec, publicPoint);
    }

    /** OpenSSL::PKey::EC::Point: a point on the key's curve. */
    public static class Point extends RubyObject {
        private ECParameterSpec spec;
        private ECPoint point;

        public Point(Ruby runtime, RubyClass klass) {
            super(runtime, klass);
        }

        static Point newPoint(Ruby runtime, ECParameterSpec spec, ECPoint point) {
            // Normalizing here means every Point holds affine coordinates, whatever operations
            // produced it.
            Point result = new Point(runtime, ecClass(runtime).getClass("Point"));
            result.spec = spec;
            result.point = point.normalize();
            return result;
        }

        @JRubyMethod
        public IRubyObject to_bn(ThreadContext context) {
            // getEncoded(false) is the uncompressed form, 0x04 followed by X and Y, read as an
            // unsigned big-endian number; on a 256-bit curve that is 65 bytes, giving a 515-bit
            // number since the leading 0x04 contributes three bits.
            return BN.newBN(context.runtime, new BigInteger(1, point.getEncoded(false)));
        }

        @JRubyMethod
        public IRubyObject mul(ThreadContext context, IRubyObject bn1) {
            // One-argument form: bn1 * self with no generator term.
            return mul(context, bn1, context.runtime.getNil());
        }

        /** bn1 * self + bn2 * G, or with an Array of multipliers, mul(bns, points). */
        @JRubyMethod
        public IRubyObject mul(ThreadContext context, IRubyObject bn1, IRubyObject bn2) {
            // An Array first argument switches to the list form, with bn2 taken as the points
            // array and no generator term.
            if (bn1 instanceof RubyArray) return mul(context, bn1, bn2, context.runtime.getNil());
            ECPoint result = point.multiply(BN.getBigInteger(bn1));
            // The generator term is added only when bn2 is not nil.
            if (!bn2.isNil()) result = result.add(spec.getG().multiply(BN.getBigInteger(bn2)));
            return newPoint(context.runtime, spec, result);
        }

        /** bns[0] * self + bns[1] * points[0] + ... + bn2 * G. */
        @JRubyMethod
        public IRubyObject mul(ThreadContext context, IRubyObject bns, IRubyObject points, IRubyObject bn2) {
            Ruby runtime = context.runtime;
            if (!(bns instanceof RubyArray) || !(points instanceof RubyArray)) throw runtime.newTypeError("Array expected");
            RubyArray multipliers = (RubyArray) bns;
            RubyArray others = (RubyArray) points;
            // The first multiplier belongs to self, so bns has one more entry than points: bns [a,
            // b, c] with points [P1, P2] gives a*self + b*P1 + c*P2, plus bn2*G when bn2 is not
            // nil.
            if (multipliers.size() != others.size() + 1) throw newECError(runtime, "bns must be one longer than points");
            ECPoint result = point.multiply(BN.getBigInteger(multipliers.eltInternal(0)));
            for (int i = 0; i < others.size(); i++) {
                // Each element of points must be a Point; its stored point is used directly, so it
                // should lie on the same curve.
                result = result.add(((Point) others.eltInternal(i)).point.multiply(BN.getBigInteger(multipliers.eltInternal(i + 1))));
            }
            if (!bn2.isNil()) result = result.add(spec.getG().multiply(BN.getBigInteger(bn2)));
            return newPoint(runtime, spec, result);
        }
    }
}
