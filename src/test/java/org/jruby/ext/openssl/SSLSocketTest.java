package org.jruby.ext.openssl;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.SocketChannel;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.jruby.RubyIO;
import org.jruby.runtime.builtin.IRubyObject;
import org.junit.Test;

public class SSLSocketTest extends OpenSSLTestCase {
    private static ServerSocket tlsServer() throws Exception {
        KeyPair key = TestCertificates.rsaKeyPair();
        Certificate cert = new JcaX509CertificateConverter().getCertificate(
                TestCertificates.certificate("CN=localhost", key.getPublic(), "CN=localhost", key.getPrivate(), 1));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("server", key.getPrivate(), "pw".toCharArray(), new Certificate[] { cert });
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "pw".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    private IRubyObject socket(ServerSocket server) throws Exception {
        SocketChannel channel = SocketChannel.open(new InetSocketAddress("127.0.0.1", server.getLocalPort()));
        return call(openssl("SSL::SSLSocket"), "new", new RubyIO(runtime, channel));
    }

    @Test
    public void pendingBytes() throws Exception {
        try (ServerSocket server = tlsServer()) {
            CompletableFuture<String> received = new CompletableFuture<>();
            CompletableFuture.runAsync(() -> {
                try (Socket peer = server.accept()) {
                    peer.setSoTimeout(1000);
                    peer.getOutputStream().write("hello world".getBytes());
                    byte[] buffer = new byte[4];
                    InputStream in = peer.getInputStream();
                    for (int n = 0, r = 0; n < 4 && r >= 0; n += r) r = in.read(buffer, n, 4 - n);
                    received.complete(new String(buffer));
                } catch (Exception e) {
                    received.complete(e.toString());
                }
            });
            IRubyObject ssl = socket(server);
            call(ssl, "connect");
            assertEquals("hello", text(call(ssl, "sysread", num(5))));
            assertEquals(6, integer(call(ssl, "pending")));
            assertEquals(" world", text(call(ssl, "sysread", num(6))));
            assertEquals(0, integer(call(ssl, "pending")));
            assertEquals(4, integer(call(ssl, "syswrite", str("ping"))));
            assertEquals("ping", received.get(10, TimeUnit.SECONDS));
            assertRaises("EOFError", () -> call(ssl, "sysread", num(1)));
        }
    }

    @Test
    public void handshakeWithAPeerThatDoesNotSpeakTLS() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            CompletableFuture.runAsync(() -> {
                try (Socket peer = server.accept()) {
                    peer.getOutputStream().write("HTTP/1.0 400 Bad Request\r\n\r\n".getBytes());
                } catch (Exception e) {
                    // the test sees the failed handshake
                }
            });
            IRubyObject ssl = socket(server);
            assertRaises("OpenSSL::SSL::SSLError", () -> call(ssl, "connect"));
        }
    }
}
