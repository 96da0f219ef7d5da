/*
 * Wraps a Ruby IO's byte channel in a client-mode SSLEngine so Ruby code can run a TLS handshake
 * and then exchange encrypted data. initialize must run first to set up the engine and buffers;
 * connect then drives the handshake through wrap and unwrap until the engine stops asking for
 * work. After that, syswrite encrypts through wrap and sysread drains appIn, refilling it through
 * unwrap when it is empty. The shared buffers and the closed flag carry state between these calls.
 */
package org.jruby.ext.openssl;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.jruby.Ruby;
import org.jruby.RubyClass;
import org.jruby.RubyIO;
import org.jruby.RubyInteger;
import org.jruby.RubyModule;
import org.jruby.RubyObject;
import org.jruby.RubyString;
import org.jruby.anno.JRubyMethod;
import org.jruby.exceptions.RaiseException;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * OpenSSL::SSL::SSLSocket: a TLS client over the host's socket. With no SSLContext class here,
 * it uses the default client context, which, like Ruby's default, does not verify the peer.
 */
public class SSLSocket extends RubyObject {
    /**
     * The channel is both the source of ciphertext read by unwrap and the sink for records written
     * by wrap.
     */
    private ByteChannel channel;
    private SSLEngine engine;
    /**
     * Ciphertext read from the channel but not yet consumed by the engine. Between calls it stays
     * in write mode, so its position is the count of waiting bytes.
     */
    private ByteBuffer netIn;
    /**
     * Decrypted bytes not yet handed to Ruby, kept in write mode. Its position is the number of
     * readable bytes, which pending reports. It can grow when the engine overflows it.
     */
    private ByteBuffer appIn;
    /**
     * Set once unwrap sees the engine close or the channel reach end of stream. Later reads then
     * stop waiting for more data.
     */
    private boolean closed;

    public SSLSocket(Ruby runtime, RubyClass klass) {
        super(runtime, klass);
    }

    static void createSSL(RubyModule mOpenSSL, RubyClass openSSLError) {
        RubyModule mSSL = mOpenSSL.defineModuleUnder("SSL");
        mSSL.defineClassUnder("SSLError", openSSLError, null);
        mSSL.defineClassUnder("SSLSocket", mOpenSSL.getRuntime().getObject(), SSLSocket::new).defineAnnotatedMethods(SSLSocket.class);
    }

    private static RaiseException newSSLError(Ruby runtime, String message) {
        return OpenSSL.newError(runtime, "SSL::SSLError", message);
    }

    private static SSLContext defaultContext() throws GeneralSecurityException {
        TrustManager acceptAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { acceptAll }, null);
        return context;
    }

    @JRubyMethod
    public IRubyObject initialize(ThreadContext context, IRubyObject io) {
        if (!(io instanceof RubyIO)) throw context.runtime.newTypeError("IO expected");
        // The cast assumes the IO's channel supports both reading and writing; any other channel
        // fails here with a ClassCastException.
        channel = (ByteChannel) ((RubyIO) io).getChannel();
        try {
            engine = defaultContext().createSSLEngine();
        } catch (GeneralSecurityException e) {
            throw newSSLError(context.runtime, e.getMessage());
        }
        engine.setUseClientMode(true);
        // Sized from the session so one full TLS record fits before the engine is asked to unwrap
        // it.
        netIn = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        appIn = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
        return this;
    }

    /** The client handshake. */
    @JRubyMethod
    public IRubyObject connect(ThreadContext context) {
        try {
            engine.beginHandshake();
            while (true) {
                switch (engine.getHandshakeStatus()) {
                    case NEED_WRAP:
                        // An empty source still lets the engine emit handshake records, because
                        // wrap's do-while runs at least once.
                        wrap(ByteBuffer.allocate(0));
                        break;
                    case NEED_UNWRAP:
                        if (!unwrap()) throw newSSLError(context.runtime, "the peer closed during the handshake");
                        break;
                    case NEED_TASK:
                        // Delegated tasks are run on the calling thread, one after another, until
                        // the engine has none left; the loop then asks for the status again.
                        for (Runnable task; (task = engine.getDelegatedTask()) != null;) task.run();
                        break;
                    // Reached on NOT_HANDSHAKING or FINISHED, meaning the handshake needs no more
                    // input or output.
                    default:
                        return this;
                }
            }
        } catch (IOException e) {
            throw newSSLError(context.runtime, "handshake failed: " + e.getMessage());
        }
    }

    private void wrap(ByteBuffer data) throws IOException {
        ByteBuffer out = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
        // Each round turns as much of data as fits into one record and writes it out in full.
        // Rounds repeat until data is used up, so a long string becomes several records.
        do {
            out.clear();
            SSLEngineResult result = engine.wrap(data, out);
            if (result.getStatus() == SSLEngineResult.Status.CLOSED) throw new SSLException("connection closed");
            // Switches out to read mode so the encrypted record just produced can be written to
            // the channel.
            out.flip();
            while (out.hasRemaining()) channel.write(out);
        } while (data.hasRemaining());
    }

    /** Reads and decrypts one step of network data into appIn; false when the peer has closed. */
    private boolean unwrap() throws IOException {
        while (true) {
            // Flip and compact bracket the engine call: netIn is read from in read mode, and
            // leftover partial records move back to the front in write mode.
            netIn.flip();
            SSLEngineResult result = engine.unwrap(netIn, appIn);
            netIn.compact();
            switch (result.getStatus()) {
                case OK:
                    return true;
                case CLOSED:
                    closed = true;
                    return false;
                case BUFFER_OVERFLOW:
                    // Doubles capacity and copies the decrypted bytes already waiting. For
                    // example, 100 bytes held in a 100-byte buffer become the first 100 of a
                    // 200-byte buffer; the loop then retries the same unwrap.
                    ByteBuffer larger = ByteBuffer.allocate(appIn.capacity() * 2);
                    appIn.flip();
                    appIn = larger.put(appIn);
                    break;
                default:
                    // Any other status means the engine needs more ciphertext, so one read is
                    // appended to netIn before retrying. A negative count means the stream ended.
                    if (channel.read(netIn) < 0) {
                        closed = true;
                        return false;
                    }
            }
        }
    }

    @JRubyMethod
    public IRubyObject syswrite(ThreadContext context, IRubyObject data) {
        byte[] bytes = ((RubyString) data).getBytes();
        try {
            wrap(ByteBuffer.wrap(bytes));
        } catch (IOException e) {
            throw newSSLError(context.runtime, e.getMessage());
        }
        // The count is always the full string length, because wrap keeps going until every byte is
        // encrypted and written.
        return context.runtime.newFixnum(bytes.length);
    }

    /** Up to length bytes that arrived, waiting for at least one. */
    @JRubyMethod
    public IRubyObject sysread(ThreadContext context, IRubyObject length) {
        int n = (int) ((RubyInteger) length).getLongValue();
        try {
            // Unwrap only runs while nothing is buffered. Bytes already decrypted are still
            // returned after closed is set, and EOF is raised only once appIn is empty.
            while (appIn.position() == 0) {
                if (closed || !unwrap()) throw context.runtime.newEOFError("end of file reached");
            }
        } catch (IOException e) {
            throw newSSLError(context.runtime, e.getMessage());
        }
        appIn.flip();
        // Takes the smaller of the request and what is buffered. For example, with 10 bytes held
        // and length 4, four bytes are returned and compact moves the other six to the front,
        // leaving position 6.
        byte[] out = new byte[Math.min(n, appIn.remaining())];
        appIn.get(out);
        appIn.compact();
        return RubyString.newString(context.runtime, out);
    }

    /** Bytes received and decrypted but not yet read. */
    @JRubyMethod
    public IRubyObject pending() {
        return getRuntime().newFixnum(appIn.position());
    }
}
