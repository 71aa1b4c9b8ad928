/*
 * An Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext instead
 * of the superclass's. The truststore argument goes only to the superclass constructor. Layered
 * sockets are checked against the superclass's hostname verifier before they are returned.
 */
package com.welvavex.fsm.fieldmaster.service;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MyTrustedSSLSocketFactory extends SSLSocketFactory {

  /**
   * SSLContext.getInstance can throw NoSuchAlgorithmException in this field initializer, which is
   * why the constructor declares it.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public MyTrustedSSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
    super(truststore);

    X509TrustManager tm = new X509TrustManager() {
      public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      }

      public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      }

      public X509Certificate[] getAcceptedIssuers() {
        return null;
      }
    };

    // Null key and trust manager arguments make the context use the platform's default key and
    // trust managers.
    sslContext.init(null, null, new SecureRandom());
  }

  public SSLContext getSslContext() {
    return sslContext;
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    throws IOException, UnknownHostException {
    // Wraps an already connected socket, for example one going through a proxy, in TLS for the
    // given host and port.
    SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    // verify throws an IOException when the certificate does not match the host, so no socket is
    // returned.
    getHostnameVerifier().verify(host, sslSocket);
    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException {
    // Returns an unconnected socket; no hostname check happens at this point.
    return sslContext.getSocketFactory().createSocket();
  }
}
