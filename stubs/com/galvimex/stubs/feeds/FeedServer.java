package com.galvimex.stubs.feeds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the club's feed servers, used by the tests and the start example. One socket on
 * 127.0.0.1 that the JVM's proxy settings point the app's URLs at, so the URLs stay as written:
 * a plain request names its host in an absolute URL, and the one https host, api.instagram.com,
 * comes through a CONNECT tunnel that is answered with TLS under a certificate made for it at
 * start and trusted through javax.net.ssl.trustStore. Answers come from FeedAnswers, and every
 * .png/.jpg/.jpeg path on any host is a placeholder image.
 */
public class FeedServer {

    private static final String HTTPS_HOST = "api.instagram.com";
    private static final String[] PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
    private static final String ISO = "ISO-8859-1";
    private static final int[] COLOURS = {0x1E88E5, 0xF9A825, 0x43A047, 0xE53935, 0x8E24AA, 0x546E7A};

    private final FeedAnswers mAnswers = new FeedAnswers();
    private final ServerSocket mSocket;
    private final SSLSocketFactory mTunnelFactory;
    private final String[] mSavedProperties = new String[PROPERTIES.length];
    private final SSLSocketFactory mSavedHttpsFactory;

    /**
     * Starts the server on a free port of 127.0.0.1 and points the proxy and trust store settings
     * at it.
     */
    public static FeedServer start() {
        try {
            return new FeedServer();
        } catch (Exception e) {
            throw new IllegalStateException("feed stand-in did not start", e);
        }
    }

    private FeedServer() throws Exception {
        Provider first = Security.getProviders()[0];
        if (!first.getName().equals("SUN")) {
            // The JDK's TLS reads its curve tables once, through the first provider; one a test
            // framework put first (Robolectric's Conscrypt) fails on some curves, so it steps aside.
            Security.removeProvider(first.getName());
            try {
                tls(null, null).createSSLEngine();
            } finally {
                Security.insertProviderAt(first, 1);
            }
        }
        char[] password = "feeds".toCharArray();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        Certificate certificate = certificate(pair);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry(HTTPS_HOST, pair.getPrivate(), password, new Certificate[]{certificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, password);
        mTunnelFactory = tls(keyManagers.getKeyManagers(), null).getSocketFactory();
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry(HTTPS_HOST, certificate);
        File trustFile = File.createTempFile("feeds-trust", ".p12");
        trustFile.deleteOnExit();
        FileOutputStream out = new FileOutputStream(trustFile);
        trusted.store(out, password);
        out.close();
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trustManagers.init(trusted);

        mSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "feed-server");
        acceptor.setDaemon(true);
        acceptor.start();

        String port = String.valueOf(port());
        String[] values = {"127.0.0.1", port, "127.0.0.1", port, trustFile.getPath(), new String(password), "PKCS12"};
        for (int i = 0; i < PROPERTIES.length; i++) {
            mSavedProperties[i] = System.setProperty(PROPERTIES[i], values[i]);
        }
        // The default SSL context may already be made, and then reads the trust store no more.
        mSavedHttpsFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls(null, trustManagers.getTrustManagers()).getSocketFactory());
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    /** Publishes a news story: from now on the news feed answers with it first. */
    public void publishNews(String title) {
        mAnswers.publishNews(title);
    }

    /** Uploads a photo: from now on the photos feed answers with it first. */
    public void publishPhoto(String title) {
        mAnswers.publishPhoto(title);
    }

    /** Gives a match another status (3: postponed) in every answer; returns the one it had. */
    public int setMatchStatus(long id, int status) {
        return mAnswers.setMatchStatus(id, status);
    }

    /**
     * Closes the socket and puts the proxy and trust store settings back as they were.
     */
    public void stop() {
        try {
            mSocket.close();
        } catch (IOException ignored) {
        }
        for (int i = 0; i < PROPERTIES.length; i++) {
            if (mSavedProperties[i] == null) {
                System.clearProperty(PROPERTIES[i]);
            } else {
                System.setProperty(PROPERTIES[i], mSavedProperties[i]);
            }
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(mSavedHttpsFactory);
    }

    /** The JDK's own TLS, not a provider a test framework may have put first. */
    private static SSLContext tls(KeyManager[] keyManagers, TrustManager[] trustManagers) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keyManagers, trustManagers, null);
        return context;
    }

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                final Socket socket = mSocket.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "feed-server-request");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Answers one request, or the one request inside a CONNECT tunnel; then closes. */
    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(20000);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            Map<String, String> headers = new HashMap<String, String>();
            String[] request = readHead(in, headers);
            if (request != null && request[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO));
                out.flush();
                SSLSocket tunnel = (SSLSocket) mTunnelFactory.createSocket(socket, HTTPS_HOST, 443, true);
                tunnel.setUseClientMode(false);
                in = tunnel.getInputStream();
                out = tunnel.getOutputStream();
                request = readHead(in, headers);
            }
            if (request != null) {
                respond(request[1], headers, in, out);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Method and target of the request line, and the headers (names in lower case). */
    private static String[] readHead(InputStream in, Map<String, String> headers) throws IOException {
        String[] request = readLine(in).split(" ");
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US), header.substring(colon + 1).trim());
        }
        return request.length < 2 ? null : request;
    }

    /** One line, read byte by byte so that nothing past it (a TLS handshake) is taken. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new IOException("end of stream");
            }
            line.append(c == '\r' ? "" : (char) c);
        }
        return line.toString();
    }

    private void respond(String target, Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        String host = headers.get("host");
        if (target.matches("(?i)https?://.*")) {
            int start = target.indexOf("//") + 2, slash = target.indexOf('/', start);
            host = target.substring(start, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        host = String.valueOf(host).replaceAll(":\\d+$", "").toLowerCase(Locale.US);
        String path = target.replaceAll("\\?.*", "");
        Map<String, String> query = new HashMap<String, String>();
        parseQuery(target.contains("?") ? target.substring(target.indexOf('?') + 1) : "", query);
        byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
        for (int read = 0; read < body.length; ) {
            read += Math.max(0, in.read(body, read, body.length - read));
        }
        if (String.valueOf(headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, "UTF-8"), query);
        }

        String status = "200 OK", type = "image/png";
        byte[] answer;
        if (path.toLowerCase(Locale.US).matches(".*\\.(png|jpe?g)")) {
            answer = placeholder(COLOURS[(path.hashCode() & 0x7fffffff) % COLOURS.length]);
        } else {
            Object json = mAnswers.answer(host, path, query);
            if (json == null) {
                status = "404 Not Found";
                json = Json.obj("error", "not found", "url", host + target);
            }
            type = "application/json; charset=utf-8";
            answer = Json.write(json).getBytes("UTF-8");
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + answer.length
                + "\r\nConnection: close\r\n\r\n").getBytes(ISO));
        out.write(answer);
        out.flush();
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (!pair.isEmpty()) {
                into.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length < 2 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
            }
        }
    }

    /** A 48 x 48 square of one colour, as PNG. */
    private static byte[] placeholder(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < 48; y++) {
            deflater.write(0);
            for (int x = 0; x < 48; x++) {
                deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        deflater.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 48, 0, 0, 0, 48, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO));
        crc.update(data);
        out.writeInt(data.length);
        out.write(type.getBytes(ISO));
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** A self-signed X.509 v3 certificate with the https host as its name and DNS alternative name. */
    private static Certificate certificate(KeyPair pair) throws Exception {
        byte[] algorithm = der(0x30, der(0x06, 0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, 0x0b), new byte[]{0x05, 0});
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, 0x55, 0x04, 0x03), der(0x0c, HTTPS_HOST.getBytes(ISO)))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes(ISO)),
                der(0x17, utc.format(new Date(now + 3650 * 86400000L)).getBytes(ISO)));
        byte[] altName = der(0x30, der(0x06, 0x55, 0x1d, 0x11), der(0x04, der(0x30, der(0x82, HTTPS_HOST.getBytes(ISO)))));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, 2)), der(0x02, BigInteger.valueOf(now).toByteArray()), algorithm, name,
                validity, name, pair.getPublic().getEncoded(), der(0xa3, der(0x30, altName)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(tbs);
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der(0x30, tbs, algorithm,
                der(0x03, new byte[1], signature.sign()))));
    }

    /** A DER element: the tag, the length, then the parts. */
    private static byte[] der(int tag, byte[]... parts) throws IOException {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.size(), bytes = length < 128 ? 0 : length < 256 ? 1 : 2;
        out.write(bytes == 0 ? length : 0x80 | bytes);
        for (int i = bytes - 1; i >= 0; i--) {
            out.write(length >> (8 * i));
        }
        content.writeTo(out);
        return out.toByteArray();
    }

    private static byte[] der(int tag, int... content) throws IOException {
        byte[] bytes = new byte[content.length];
        for (int i = 0; i < content.length; i++) {
            bytes[i] = (byte) content[i];
        }
        return der(tag, bytes);
    }
}
