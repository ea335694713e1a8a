// Part of the feed API stand-in (test and start code only): the server's self-signed
// certificate, made with the JDK's keytool, and the trust for it in this JVM alone.
package au.com.belnebex.feed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class FeedCertificate {

    private static final String ALIAS = "feed";
    /** Every feed certificate made in this JVM; trusted alongside the JVM's own roots. */
    private static final List<X509Certificate> trusted = new ArrayList<>();

    private final KeyStore keyStore;
    private final char[] password;

    private FeedCertificate(KeyStore keyStore, char[] password) {
        this.keyStore = keyStore;
        this.password = password;
    }

    /** The one made in this JVM: clients that keep their first trust (OkHttp) keep trusting it. */
    private static FeedCertificate current;

    static synchronized FeedCertificate create() throws IOException {
        if (current == null) {
            current = make();
        }
        return current;
    }

    /**
     * A new RSA key pair and self-signed certificate for localhost and the loopback address.
     */
    private static FeedCertificate make() throws IOException {
        File dir = Files.createTempDirectory("feed-cert").toFile();
        File store = new File(dir, "feed.p12");
        char[] password = UUID.randomUUID().toString().toCharArray();
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        ProcessBuilder builder = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS,
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "7", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:" + InetAddress.getLoopbackAddress().getHostAddress(),
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(password), "-keypass", new String(password));
        builder.redirectErrorStream(true);
        try {
            Process process = builder.start();
            byte[] output = readAll(process.getInputStream());
            if (process.waitFor() != 0) {
                throw new IOException("keytool failed: " + new String(output));
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keyStore.load(in, password);
            }
            return new FeedCertificate(keyStore, password);
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            store.delete();
            dir.delete();
        }
    }

    SSLContext serverContext() throws IOException {
        try {
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, new SecureRandom());
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Makes this JVM's HTTPS connections (and its default trust store) trust this certificate as
     * well as the usual roots.
     */
    void trustInThisJvm() throws IOException {
        try {
            synchronized (trusted) {
                X509Certificate certificate = (X509Certificate) keyStore.getCertificate(ALIAS);
                if (!trusted.contains(certificate)) {
                    trusted.add(certificate);
                }
            }
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new FeedTrustManager(system)}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            // clients with their own TLS set-up (OkHttp) read the JVM's default trust store
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            List<X509Certificate> roots = new ArrayList<>(java.util.Arrays.asList(system.getAcceptedIssuers()));
            synchronized (trusted) {
                roots.addAll(trusted);
            }
            for (int i = 0; i < roots.size(); i++) {
                store.setCertificateEntry("root-" + i, roots.get(i));
            }
            File file = File.createTempFile("feed-trust", ".p12");
            file.deleteOnExit();
            try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
                store.store(out, ALIAS.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", ALIAS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /**
     * Trusts a server whose certificate is one of the feed certificates, or whom the system
     * trusts.
     */
    private static final class FeedTrustManager implements X509TrustManager {
        private final X509TrustManager system;

        FeedTrustManager(X509TrustManager system) {
            this.system = system;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            system.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            synchronized (trusted) {
                if (chain != null && chain.length > 0 && trusted.contains(chain[0])) {
                    chain[0].checkValidity();
                    return;
                }
            }
            system.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return system.getAcceptedIssuers();
        }
    }
}
