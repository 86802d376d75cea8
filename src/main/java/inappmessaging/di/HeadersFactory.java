/*
 * Provider that builds request headers identifying the app: the Firebase API key, the package name
 * and, when it can be read, a SHA1 fingerprint of the first signing certificate. Each get call
 * reads the FirebaseApp from the holder and returns a new Headers object.
 */
package inappmessaging.di;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.common.io.BaseEncoding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.BitSet;

import app.di7.Provider;
import core.FirebaseApp;
import rpc.Headers;

public final class HeadersFactory implements Provider {
   public final FirebaseAppHolder holder;

   public HeadersFactory(FirebaseAppHolder holder) {
      this.holder = holder;
   }

   @Override
   public final Object get() {
      FirebaseAppHolder holder = this.holder;
      // Fails with a NullPointerException if the holder is null.
      holder.getClass();
      Headers.StringMarshaller marshaller = Headers.ASCII_MARSHALLER;
      BitSet validChars = Headers.Key.VALID_CHARS;
      Headers.TextKey X_GOOG_API_KEY_HEADER_KEY = new Headers.TextKey<>("X-Goog-Api-Key", marshaller);
      Headers.TextKey X_ANDROID_PACKAGE_HEADER_KEY = new Headers.TextKey<>("X-Android-Package", marshaller);
      Headers.TextKey X_ANDROID_CERT_HEADER_KEY = new Headers.TextKey<>("X-Android-Cert", marshaller);
      Headers headers = new Headers();
      FirebaseApp firebaseApp = holder.app;
      // ensureActive is called before each access to the app's context or options.
      firebaseApp.ensureActive();
      Context context = firebaseApp.applicationContext;
      String packageName = context.getPackageName();
      firebaseApp.ensureActive();
      headers.put(X_GOOG_API_KEY_HEADER_KEY, firebaseApp.options.apiKey);
      headers.put(X_ANDROID_PACKAGE_HEADER_KEY, packageName);
      firebaseApp.ensureActive();
      PackageManager packageManager = context.getPackageManager();
      // SHA1 fingerprint of the first signing certificate, or null when it cannot be read
      String certFingerprint = null;
      try {
         // A missing package, null package info, or an absent or null first signature all leave
         // the fingerprint null.
         PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
         if (packageInfo != null) {
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length != 0) {
               Signature signature = signatures[0];
               if (signature != null) {
                  byte[] certBytes = signature.toByteArray();
                  try {
                     byte[] digest = MessageDigest.getInstance("SHA1").digest(certBytes);
                     // The SHA1 digest of the certificate bytes is encoded with BaseEncoding.b.h()
                     // before it is stored.
                     certFingerprint = BaseEncoding.b.h().encode(digest);
                  } catch (NoSuchAlgorithmException e) {
                     // no fingerprint, the header is left out
                  }
               }
            }
         }
      } catch (PackageManager.NameNotFoundException e) {
         // no fingerprint, the header is left out
      }

      // The cert header is written only when a fingerprint exists, while the API key and package
      // headers are set earlier regardless of it.
      if (certFingerprint != null) {
         headers.put(X_ANDROID_CERT_HEADER_KEY, certFingerprint);
      }

      return headers;
   }
}
