/*
 * Holds one FirebaseApp in a final field for the header and client factories.
 */
package inappmessaging.di;

import core.FirebaseApp;

public final class FirebaseAppHolder {
   public final FirebaseApp app;

   public FirebaseAppHolder(FirebaseApp firebaseApp) {
      this.app = firebaseApp;
   }
}
