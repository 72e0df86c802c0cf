package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The app's https hosts (word cards, answer photos, …) reach the stub server through this: it is
 * the JVM's https proxy. A client's CONNECT host:443 is answered, TLS is ended here with a
 * certificate for the app's https domains (made once with the JDK's keytool, and set as this
 * JVM's trust store), and the decrypted HTTP is piped to the stub server, which routes it by its
 * Host header like any other request.
 */
final class TlsTunnel {

    /** The https domains the app names (hosts.md); one certificate covers them all. */
    private static final String SAN = "dns:*.waiyutong.org,dns:waiyutong.org,dns:*.lingoschool.example,"
            + "dns:*.service.example,dns:*.learnsite.example,dns:*.textbook.example,dns:*.textbooks.example,"
            + "dns:static.example,dns:assets.example,dns:*.downloads.example,dns:*.wordbook.example,"
            + "dns:*.resources.example,dns:*.learning.example";
    private static final String PASSWORD = "stubserver";

    private static ServerSocket server;

    private TlsTunnel() {
    }

    /** Starts the tunnel in front of the stub server's http port once; returns the tunnel's port. */
    static synchronized int start(int httpPort) throws IOException {
        if (server == null) {
            File keystore = keystore();
            System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLSocketFactory tls = serverContext(keystore).getSocketFactory();
            server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread accept = new Thread(() -> {
                while (!server.isClosed()) {
                    try {
                        Socket client = server.accept();
                        daemon(() -> tunnel(client, tls, httpPort), "tls-tunnel").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "tls-tunnel-accept");
            accept.setDaemon(true);
            accept.start();
        }
        return server.getLocalPort();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** A PKCS12 key store with a self-signed certificate for {@link #SAN}, made by keytool. */
    private static File keystore() throws IOException {
        File dir = Files.createTempDirectory("stubserver-tls").toFile();
        File keystore = new File(dir, "stub.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stubserver", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stubserver", "-ext", "SAN=" + SAN,
                "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        try {
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed: " + out);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        return keystore;
    }

    private static SSLContext serverContext(File keystore) throws IOException {
        try (InputStream in = new FileInputStream(keystore)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers the CONNECT, ends TLS and pipes both directions to the stub server. */
    private static void tunnel(Socket client, SSLSocketFactory tls, int httpPort) {
        try (Socket c = client) {
            String head = readHead(c.getInputStream());
            String[] line = head.split(" ");
            if (line.length < 2 || !"CONNECT".equals(line[0])) {
                c.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                return;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            c.getOutputStream().flush();
            String host = line[1].contains(":") ? line[1].substring(0, line[1].lastIndexOf(':')) : line[1];
            try (SSLSocket ssl = (SSLSocket) tls.createSocket(c, host, c.getPort(), true);
                 Socket http = new Socket()) {
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                http.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort));
                Thread up = daemon(() -> pipe(ssl, http), "tls-tunnel-up");
                up.start();
                pipe(http, ssl);
                up.join();
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    /** The request line and headers of the CONNECT (up to the blank line). */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            out.write(b);
            byte[] sofar = out.toByteArray();
            int n = sofar.length;
            if (n >= 4 && sofar[n - 4] == '\r' && sofar[n - 3] == '\n' && sofar[n - 2] == '\r' && sofar[n - 1] == '\n') {
                break;
            }
        }
        return out.toString(StandardCharsets.US_ASCII.name());
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) >= 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException e) {
            try {
                to.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }
}
