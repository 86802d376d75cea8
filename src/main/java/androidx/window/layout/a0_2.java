/*
 * Declares two methods: one takes a listener; the other takes an activity, an executor and a
 * callback.
 */
package androidx.window.layout;

import android.app.Activity;

public interface a0_2 {
	void a(w3.a_2<f0_2> listener);

	void b(Activity activity, u5.d_2 executor, c0_2 layoutCallback);
}
