/*
 * Defines module OpenSSL and its base error under StandardError, then has each part register its
 * classes under it. OpenSSLError is created first because the create calls that take it define
 * their own error classes beneath it. newError later finds those classes by path.
 */
package org.jruby.ext.openssl;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyModule;

/** The start: the host calls load on require 'openssl'. */
public final class OpenSSL {
    private OpenSSL() {
    }

    public static void load(Ruby runtime) {
        RubyModule mOpenSSL = runtime.defineModule("OpenSSL");
        RubyClass openSSLError = mOpenSSL.defineClassUnder("OpenSSLError", runtime.getStandardError(), null);
        BN.createBN(mOpenSSL, openSSLError);
        ASN1.createASN1(mOpenSSL, openSSLError);
        PKey.createPKey(mOpenSSL, openSSLError);
        RubyModule mX509 = mOpenSSL.defineModuleUnder("X509");
        X509Name.createX509Name(mX509);
        X509Cert.createX509Cert(mX509, openSSLError);
        X509Revoked.createX509Revoked(mX509);
        X509Extension.createX509Extension(mX509);
        X509CRL.createX509CRL(mX509, openSSLError);
        X509Store.createX509Store(mX509);
        Cipher.createCipher(mOpenSSL, openSSLError);
        OCSPCertificateId.createOCSP(mOpenSSL, openSSLError);
        PKCS7.createPKCS7(mOpenSSL, openSSLError);
        SSLSocket.createSSL(mOpenSSL, openSSLError);
    }

    /** The class at a path under module OpenSSL, e.g. "BN" or "PKey::RSA". */
    static RubyClass classAt(Ruby runtime, String path) {
        RubyModule module = runtime.getModule("OpenSSL");
        String[] names = path.split("::");
        // Each segment except the last is taken as a module constant. For example, "PKey::RSA"
        // resolves PKey and then takes class RSA from it.
        for (int i = 0; i < names.length - 1; i++) module = (RubyModule) module.getConstant(names[i]);
        return module.getClass(names[names.length - 1]);
    }

    /** Raises an error class defined under module OpenSSL, e.g. "BNError" or "PKey::RSAError". */
    static org.jruby.exceptions.RaiseException newError(Ruby runtime, String path, String message) {
        // Returns the exception rather than raising it, so callers write throw
        // OpenSSL.newError(...).
        return runtime.newRaiseException(classAt(runtime, path), message);
    }
}
