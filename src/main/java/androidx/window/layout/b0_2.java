/*
 * Declares a one-method interface that maps an activity to a q0_2 value, with a static nested
 * holder instance.
 */
package androidx.window.layout;

import android.app.Activity;

import kotlin.jvm.internal.Reflection;

import n10.q0_2;

public interface b0_2 {
	a_2 a = a_2.a;

	q0_2 a(Activity act);

	final class a_2 {
		public static final a_2 a = new a_2();
		public static final h_2 b;

		static {
			Reflection.getOrCreateKotlinClass(b0_2.class).getSimpleName();
			// b is assigned once, when the nested class is first initialized.
			b = h_2.a;
		}
	}
}
