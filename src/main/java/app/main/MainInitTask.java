package app.main;

import io.reactivex.functions.Action;
import com.evsanor.pressreader.android.oem.Main;

public final class MainInitTask implements Action {

	/**
	 * The local is unused; only the field read matters.
	 */
	public final void run() {
		// Reading the field forces Main's static initialization.
		int flags = Main.NO_FLAGS;
	}

}
