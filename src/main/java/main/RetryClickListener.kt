package main

import android.content.DialogInterface
import com.evsanor.pressreader.android.oem.Main

/** Loads the services again after the no-internet dialog. */
class RetryClickListener(private val main: Main) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        main.viewModel.loadServices(ServicesLoadedCallback(main.viewModel))
    }
}
