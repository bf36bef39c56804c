// Part of the stand-ins for the servers that can't be had here (the event endpoint and the ad-config
// endpoint): a small HTTPS/1.1 server on port 443 of the address the hosts file gives the name, with the
// self-signed certificate the build makes (system property stub.keystore). It answers each request on its
// own connection and closes it; the Date header is the handler's to set.
package endpoints;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class StubServer {
    interface Handler {
        Answer handle(String body) throws Exception;
    }

    static final class Answer {
        final int status;
        final String body;
        final long dateSkewSeconds;

        Answer(int status, String body, long dateSkewSeconds) {
            this.status = status;
            this.body = body;
            this.dateSkewSeconds = dateSkewSeconds;
        }
    }

    static void start(String host, final Handler handler) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        final ServerSocket server = tls.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName(host));
        final ExecutorService connections = Executors.newCachedThreadPool();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket socket = server.accept();
                        connections.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket, handler);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, host);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    private static void serve(Socket socket, Handler handler) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            byte[] body = new byte[length];
            for (int read = 0; read < length; ) {
                int n = in.read(body, read, length - read);
                if (n < 0) break;
                read += n;
            }
            Answer answer;
            try {
                answer = handler.handle(new String(body, StandardCharsets.UTF_8));
            } catch (Exception e) {
                answer = new Answer(500, "{\"code\":500}", 0);
            }
            byte[] out = answer.body.getBytes(StandardCharsets.UTF_8);
            String date = DateTimeFormatter.RFC_1123_DATE_TIME.withLocale(Locale.US).format(ZonedDateTime.now(ZoneOffset.UTC).plusSeconds(answer.dateSkewSeconds));
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 " + answer.status + (answer.status == 200 ? " OK" : " Error") + "\r\nDate: " + date
                    + "\r\nContent-Type: application/json\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString("UTF-8");
    }
}
