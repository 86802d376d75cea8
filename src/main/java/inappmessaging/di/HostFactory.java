/*
 * Provider that returns the fixed in-app messaging host name on every get call; the module is only
 * null-checked through getClass.
 */
package inappmessaging.di;

import app.di7.Provider;
import theme.ThemeKt;

public final class HostFactory implements Provider {
   public final ThemeKt module;

   public HostFactory(ThemeKt module) {
      this.module = module;
   }

   @Override
   public final Object get() {
      ThemeKt module = this.module;
      module.getClass();
      return "firebaseinappmessaging.googleapis.com";
   }
}
