package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;

import org.bouncycastle.cert.X509CertificateHolder;
import org.jruby.RubyArray;
import org.jruby.RubyClass;
import org.jruby.RubyInteger;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class PKCS7Test extends OpenSSLTestCase {
    private static final KeyPair CA_KEY, LEAF_KEY, OTHER_KEY;
    private static final X509CertificateHolder CA, LEAF, OTHER;
    private static final byte[] CRL;
    static {
        try {
            CA_KEY = TestCertificates.rsaKeyPair();
            LEAF_KEY = TestCertificates.rsaKeyPair();
            OTHER_KEY = TestCertificates.rsaKeyPair();
            CA = TestCertificates.certificate("CN=CA", CA_KEY.getPublic(), "CN=CA", CA_KEY.getPrivate(), 1);
            LEAF = TestCertificates.certificate("CN=Leaf", LEAF_KEY.getPublic(), "CN=CA", CA_KEY.getPrivate(), 2);
            OTHER = TestCertificates.certificate("CN=Other", OTHER_KEY.getPublic(), "CN=Other", OTHER_KEY.getPrivate(), 3);
            CRL = TestCertificates.crl("CN=CA", CA_KEY.getPrivate(), 9).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    private final RubyClass pkcs7 = openssl("").getClass("PKCS7");
    private final IRubyObject data = str("signed content");

    private IRubyObject cert(X509CertificateHolder holder) throws Exception {
        return call(openssl("X509::Certificate"), "new", bytes(holder.getEncoded()));
    }

    private IRubyObject key(KeyPair pair) {
        return call(openssl("PKey"), "read", bytes(pair.getPrivate().getEncoded()));
    }

    private IRubyObject store(X509CertificateHolder... trusted) throws Exception {
        IRubyObject store = call(openssl("X509::Store"), "new");
        for (X509CertificateHolder holder : trusted) call(store, "add_cert", cert(holder));
        return store;
    }

    private IRubyObject flag(String name) {
        return pkcs7.getConstant(name);
    }

    private boolean verify(IRubyObject p7, IRubyObject... args) {
        return call(p7, "verify", args).isTrue();
    }

    private int size(IRubyObject array) {
        return ((RubyArray) array).size();
    }

    @Test
    public void signAndVerify() throws Exception {
        IRubyObject p7 = call(pkcs7, "sign", cert(LEAF), key(LEAF_KEY), data, runtime.newArray(cert(CA)));
        assertTrue(verify(p7, runtime.getNil(), store(CA)));
        assertFalse(verify(p7, runtime.getNil(), store(OTHER)));
        assertTrue(verify(p7, runtime.getNil(), store(), runtime.getNil(), flag("NOVERIFY")));
        assertEquals("signed", text(call(p7, "type")));
        assertFalse(call(p7, "detached?").isTrue());
        assertEquals(2, size(call(p7, "certificates")));
        assertTrue(call(p7, "crls").isNil());
        IRubyObject signer = ((RubyArray) call(p7, "signers")).eltInternal(0);
        assertEquals("/CN=CA", text(call(call(signer, "issuer"), "to_s")));
        assertEquals(2, ((RubyInteger) call(signer, "serial")).getLongValue());
        assertFalse(call(signer, "signed_time").isNil());
        IRubyObject reread = call(pkcs7, "new", call(p7, "to_pem"));
        assertTrue(verify(reread, runtime.getNil(), store(CA)));
        assertTrue(verify(call(pkcs7, "new", call(p7, "to_der")), runtime.getNil(), store(CA)));
        assertTrue(verify(call(p7, "dup"), runtime.getNil(), store(CA)));

        IRubyObject bare = call(pkcs7, "sign", cert(LEAF), key(LEAF_KEY), data, runtime.getNil(),
                num(((RubyInteger) flag("NOCERTS")).getLongValue() | ((RubyInteger) flag("NOATTR")).getLongValue()));
        assertTrue(call(bare, "certificates").isNil());
        assertFalse(verify(bare, runtime.getNil(), store(CA)));
        assertTrue(verify(bare, runtime.newArray(cert(LEAF)), store(CA)));
        assertTrue(call(((RubyArray) call(bare, "signers")).eltInternal(0), "signed_time").isNil());
        X509CertificateHolder expired = TestCertificates.certificate("CN=Old", LEAF_KEY.getPublic(), "CN=CA", CA_KEY.getPrivate(), 4,
                TestCertificates.NOW);
        IRubyObject old = call(pkcs7, "sign", cert(expired), key(LEAF_KEY), data, runtime.getNil(), flag("NOATTR"));
        assertFalse(verify(old, runtime.getNil(), store(CA)));
        assertTrue(verify(old, runtime.getNil(), store(CA), runtime.getNil(), flag("NOVERIFY")));

        IRubyObject detached = call(pkcs7, "sign", cert(LEAF), key(LEAF_KEY), data, runtime.getNil(), flag("DETACHED"));
        assertTrue(call(detached, "detached?").isTrue());
        assertTrue(verify(detached, runtime.getNil(), store(CA)));
        assertTrue(verify(detached, runtime.getNil(), store(CA), data));
        assertFalse(verify(detached, runtime.getNil(), store(CA), str("other content")));
        assertTrue(call(call(pkcs7, "new"), "type").isNil());

        IRubyObject lines = call(pkcs7, "sign", cert(LEAF), key(LEAF_KEY), str("a\nb\r\n"));
        assertTrue(verify(call(pkcs7, "new", call(lines, "to_der")), runtime.getNil(), store(CA), str("a\r\nb\r\n")));
        IRubyObject binary = call(pkcs7, "sign", cert(LEAF), key(LEAF_KEY), str("a\nb\n"), runtime.getNil(), flag("BINARY"));
        assertTrue(verify(call(pkcs7, "new", call(binary, "to_der")), runtime.getNil(), store(CA), str("a\nb\n")));
        call(lines, "detached=", runtime.getTrue());
        IRubyObject withoutContent = call(pkcs7, "new", call(lines, "to_der"));
        assertTrue(call(withoutContent, "detached?").isTrue());
        assertTrue(verify(lines, runtime.getNil(), store(CA)));
    }

    @Test
    public void encryptAndDecrypt() throws Exception {
        IRubyObject p7 = call(pkcs7, "encrypt", runtime.newArray(cert(LEAF), cert(OTHER)), data);
        assertEquals("enveloped", text(call(p7, "type")));
        assertEquals(text(data), text(call(p7, "decrypt", key(LEAF_KEY), cert(LEAF))));
        IRubyObject reread = call(pkcs7, "new", call(p7, "to_der"));
        assertEquals(text(data), text(call(reread, "decrypt", key(OTHER_KEY))));
        RubyArray recipients = (RubyArray) call(reread, "recipients");
        assertEquals(2, recipients.size());
        assertEquals("/CN=Other", text(call(call(recipients.eltInternal(1), "issuer"), "to_s")));
        assertEquals(3, ((RubyInteger) call(recipients.eltInternal(1), "serial")).getLongValue());
        assertEquals(128, bytesOf(call(recipients.eltInternal(0), "enc_key")).length);
        IRubyObject aes256 = call(pkcs7, "encrypt", runtime.newArray(cert(LEAF)), str("a\nb"), str("aes-256-cbc"));
        assertEquals("a\r\nb", text(call(aes256, "decrypt", key(LEAF_KEY))));
    }

    @Test
    public void buildByParts() throws Exception {
        IRubyObject p7 = call(pkcs7, "new");
        call(p7, "type=", runtime.newSymbol("signed"));
        call(p7, "add_signer", call(pkcs7.getClass("SignerInfo"), "new", cert(LEAF), key(LEAF_KEY), str("SHA256")));
        call(p7, "add_certificate", cert(LEAF));
        call(p7, "add_crl", call(openssl("X509::CRL"), "new", bytes(CRL)));
        call(p7, "detached=", runtime.getTrue());
        assertTrue(call(p7, "detached").isTrue());
        call(p7, "data=", data);
        assertTrue(verify(p7, runtime.getNil(), store(CA), data));
        assertEquals(1, size(call(p7, "crls")));
        call(p7, "certificates=", runtime.newArray(cert(LEAF), cert(CA)));
        call(p7, "crls=", runtime.newArray());
        IRubyObject reread = call(pkcs7, "new", call(p7, "to_der"));
        assertEquals(2, size(call(reread, "certificates")));
        assertTrue(call(reread, "crls").isNil());
        assertTrue(verify(reread, runtime.getNil(), store(CA), data));

        IRubyObject enveloped = call(pkcs7, "new");
        call(enveloped, "type=", runtime.newSymbol("enveloped"));
        call(enveloped, "cipher=", call(openssl("").getClass("Cipher"), "new", str("aes-256-cbc")));
        call(enveloped, "add_recipient", call(pkcs7.getClass("RecipientInfo"), "new", cert(OTHER)));
        call(enveloped, "add_data", data);
        assertEquals(text(data), text(call(enveloped, "decrypt", key(OTHER_KEY))));
    }

    @Test
    public void smime() throws Exception {
        IRubyObject opaque = call(pkcs7, "sign", cert(LEAF), key(LEAF_KEY), data);
        String text = text(call(pkcs7, "write_smime", opaque));
        assertTrue(text.contains("application/x-pkcs7-mime; smime-type=signed-data") && text.contains("\r\n"));
        assertTrue(verify(call(pkcs7, "read_smime", str(text)), runtime.getNil(), store(CA)));
        assertTrue(verify(call(pkcs7, "read_smime", str(text.replace("\r\n", "\n"))), runtime.getNil(), store(CA)));

        IRubyObject mimeData = str("Content-Type: text/plain\r\n\r\nhello\r\n");
        IRubyObject detached = call(pkcs7, "sign", cert(LEAF), key(LEAF_KEY), mimeData, runtime.getNil(), flag("DETACHED"));
        String multipart = text(call(pkcs7, "write_smime", detached, mimeData));
        assertTrue(multipart.contains("multipart/signed") && multipart.contains("application/x-pkcs7-signature"));
        assertTrue(multipart.contains("micalg=\"sha-256\""));
        IRubyObject read = call(pkcs7, "read_smime", str(multipart.replace("\r\n", "\n")));
        assertTrue(verify(read, runtime.getNil(), store(CA)));
        IRubyObject sha1 = call(pkcs7, "new");
        call(sha1, "type=", runtime.newSymbol("signed"));
        call(sha1, "add_signer", call(pkcs7.getClass("SignerInfo"), "new", cert(LEAF), key(LEAF_KEY), str("SHA1")));
        call(sha1, "detached=", runtime.getTrue());
        call(sha1, "data=", mimeData);
        assertTrue(text(call(pkcs7, "write_smime", sha1)).contains("micalg=\"sha1\""));

        IRubyObject enveloped = call(pkcs7, "encrypt", runtime.newArray(cert(LEAF)), data);
        String mime = text(call(pkcs7, "write_smime", enveloped));
        assertTrue(mime.contains("smime-type=enveloped-data"));
        assertEquals(text(data), text(call(call(pkcs7, "read_smime", str(mime.replace("\r\n", "\n"))), "decrypt", key(LEAF_KEY))));
    }

    @Test
    public void errors() throws Exception {
        assertRaises("OpenSSL::PKCS7::PKCS7Error", () -> call(pkcs7, "new", str("garbage")));
        assertRaises("OpenSSL::PKCS7::PKCS7Error", () -> call(pkcs7, "read_smime", str("Subject: hi\r\n\r\nbody")));
        IRubyObject enveloped = call(pkcs7, "new");
        call(enveloped, "type=", runtime.newSymbol("enveloped"));
        IRubyObject leafSigner = call(pkcs7.getClass("SignerInfo"), "new", cert(LEAF), key(LEAF_KEY), str("SHA256"));
        assertRaises("OpenSSL::PKCS7::PKCS7Error", () -> call(enveloped, "add_signer", leafSigner));
        assertRaises("OpenSSL::PKCS7::PKCS7Error", () -> call(enveloped, "add_data", data));
        IRubyObject forLeaf = call(pkcs7, "encrypt", runtime.newArray(cert(LEAF)), data);
        assertRaises("OpenSSL::PKCS7::PKCS7Error", () -> call(forLeaf, "decrypt", key(OTHER_KEY)));
        IRubyObject smallKey = call(openssl("PKey::RSA"), "generate", num(512));
        assertRaises("OpenSSL::PKCS7::PKCS7Error", () -> call(forLeaf, "decrypt", smallKey));
        assertRaises("TypeError", () -> call(pkcs7, "sign", str("cert"), key(LEAF_KEY), data));
        assertRaises("TypeError", () -> call(forLeaf, "decrypt", str("key")));
        IRubyObject signed = call(pkcs7, "sign", cert(LEAF), key(LEAF_KEY), data);
        assertRaises("TypeError", () -> call(signed, "add_crl", str("crl")));
        assertRaises("TypeError", () -> call(signed, "verify", runtime.getNil(), str("store")));
    }
}
