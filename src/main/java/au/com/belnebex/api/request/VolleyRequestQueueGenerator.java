package au.com.belnebex.api.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Used to create Cricket App volley request queues configured with different
 * specification
 */
public final class VolleyRequestQueueGenerator {

  private static final String TAG = VolleyRequestQueueGenerator.class
      .getCanonicalName();

  /**
   * The request type to be fetched
   *
   */
  public static enum REQUEST_QUEUE_TYPE {
    QUEUE_DEFAULT(0);

    public int rawId;

    private REQUEST_QUEUE_TYPE(int pRawId) {
      rawId = pRawId;
    }
  }

  /**
   * Builds a queue for the given type. Only QUEUE_DEFAULT has a case, so any other constant
   * returns null. A null type throws NullPointerException at the switch.
   */
  public static RequestQueue getRequestQueue(Context pContext, REQUEST_QUEUE_TYPE pRequestQueueType) {
    RequestQueue lRequestQueue = null;
    // Switching on a null enum throws before any case runs. Add a case here for each new constant,
    // or callers get null back.
    switch (pRequestQueueType) {
      case QUEUE_DEFAULT: {
        lRequestQueue = Volley.newRequestQueue(pContext);
        break;
      }
      default: {

      }
    }
    return lRequestQueue;
  }

  /**
   * Generates a request queue which make use of a certificate passed to itself
   *
   * @param pContext
   *            - android context
   * @param pCertificateRawId
   *            - the resid id of the certificate
   */
  private static RequestQueue getCertificateEnabledRequestQueue(Context pContext,
                                                               int pCertificateRawId) throws GeneralSecurityException,
      IOException {
    // Load CAs from an InputStream
    CertificateFactory lCertificateFactory = CertificateFactory
        .getInstance("X.509");
    // Expects a raw resource holding a single X.509 certificate; generateCertificate reads only
    // the first one from the stream.
    InputStream lInputStream = new BufferedInputStream(pContext
        .getResources().openRawResource(pCertificateRawId));
    Certificate lCertificate = lCertificateFactory.generateCertificate(lInputStream);
    lInputStream.close();

    // Create a KeyStore containing our trusted CAs
    String keyStoreType = KeyStore.getDefaultType();
    KeyStore lKeyStore = KeyStore.getInstance(keyStoreType);
    // A KeyStore must be loaded before entries can be set; loading from null creates an empty
    // store instead of reading one.
    lKeyStore.load(null, null);
    lKeyStore.setCertificateEntry("ca", lCertificate);

    // Create a TrustManager that trusts the CAs in our KeyStore
    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
    // The only trust anchor is the certificate from the raw resource. Servers whose chains end at
    // a system CA but not at that certificate fail the handshake.
    tmf.init(lKeyStore);

    // Create an SSLContext that uses our TrustManager
    SSLContext lSSLContext = SSLContext.getInstance("TLS");
    // Null key managers mean no client certificate is offered. A null SecureRandom lets the
    // provider choose its default.
    lSSLContext.init(null, tmf.getTrustManagers(), null);

    // Tell the URLConnection to use a SocketFactory from our SSLContext
    SSLSocketFactory sf = lSSLContext.getSocketFactory();
    // The null first argument means no URL rewriting. The socket factory applies only to HTTPS
    // connections.
    return Volley.newRequestQueue(pContext,
        new HurlStack(null, sf));
  }
}
