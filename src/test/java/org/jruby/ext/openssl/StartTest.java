package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.jruby.RubyModule;
import org.jruby.anno.JRubyMethod;
import org.jruby.internal.runtime.methods.DynamicMethod;
import org.jruby.runtime.Visibility;
import org.junit.Test;

public class StartTest extends OpenSSLTestCase {
    /** The Ruby module of each Java class that has invokers. */
    private static final Map<String, String> RUBY_PATHS = new HashMap<>();
    static {
        RUBY_PATHS.put("BN", "BN");
        RUBY_PATHS.put("ASN1", "ASN1");
        RUBY_PATHS.put("PKey$PKeyModule", "PKey");
        RUBY_PATHS.put("PKeyRSA", "PKey::RSA");
        RUBY_PATHS.put("PKeyDSA", "PKey::DSA");
        RUBY_PATHS.put("PKeyDH", "PKey::DH");
        RUBY_PATHS.put("PKeyEC", "PKey::EC");
        RUBY_PATHS.put("X509CRL", "X509::CRL");
        RUBY_PATHS.put("Cipher", "Cipher");
        RUBY_PATHS.put("PKCS7", "PKCS7");
        RUBY_PATHS.put("SSLSocket", "SSL::SSLSocket");
        RUBY_PATHS.put("PKCS7$SignerInfo", "PKCS7::SignerInfo");
        RUBY_PATHS.put("PKCS7$RecipientInfo", "PKCS7::RecipientInfo");
        RUBY_PATHS.put("OCSPCertificateId", "OCSP::CertificateId");
        RUBY_PATHS.put("PKeyEC$Point", "PKey::EC::Point");
        RUBY_PATHS.put("ASN1$ASN1Data", "ASN1::ASN1Data");
        RUBY_PATHS.put("ASN1$Primitive", "ASN1::Primitive");
        RUBY_PATHS.put("ASN1$Constructive", "ASN1::Constructive");
        RUBY_PATHS.put("ASN1$EndOfContent", "ASN1::EndOfContent");
        RUBY_PATHS.put("ASN1$ObjectId", "ASN1::ObjectId");
    }

    @Test
    public void everyCompiledInvokerIsTheMethodBoundUnderItsRubyNames() throws Exception {
        File dir = new File(BN.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File[] files = new File(dir, "org/jruby/ext/openssl").listFiles((d, n) -> n.contains("$INVOKER$"));
        int checked = 0;
        for (File file : files) {
            String invokerName = "org.jruby.ext.openssl." + file.getName().replace(".class", "");
            String[] parts = invokerName.split("\\$INVOKER\\$");
            Class<?> declaring = Class.forName(parts[0]);
            String javaName = parts[1].substring(parts[1].lastIndexOf('$') + 1);
            String simple = parts[0].substring("org.jruby.ext.openssl.".length());
            assertTrue(simple + " has no Ruby path in the test", RUBY_PATHS.containsKey(simple));
            RubyModule module = openssl(RUBY_PATHS.get(simple));
            for (Method method : declaring.getDeclaredMethods()) {
                JRubyMethod anno = method.getAnnotation(JRubyMethod.class);
                if (anno == null || !method.getName().equals(javaName)) continue;
                RubyModule target = anno.meta() ? module.getSingletonClass() : module;
                String[] names = anno.name().length > 0 ? anno.name() : new String[] { javaName };
                for (String name : names) {
                    DynamicMethod bound = target.searchMethod(name);
                    assertSame(invokerName + " as " + name, Class.forName(invokerName), bound.getClass());
                    assertEquals(name, name.startsWith("initialize") ? Visibility.PRIVATE : Visibility.PUBLIC,
                            bound.getVisibility());
                    checked++;
                }
            }
        }
        assertEquals("all first-commit invokers compile", 228, files.length);
        assertTrue(checked >= files.length);
    }

    @Test
    public void startDefinesTheErrorHierarchy() {
        assertTrue(((org.jruby.RubyClass) openssl("BNError")).isKindOf(runtime.getStandardError()));
        assertTrue(((org.jruby.RubyClass) openssl("BNError")).isKindOf((org.jruby.RubyClass) openssl("OpenSSLError")));
    }
}
