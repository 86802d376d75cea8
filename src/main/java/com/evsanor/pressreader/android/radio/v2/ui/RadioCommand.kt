/*
 * The closed set of radio screen commands: start with a lifecycle owner and arguments, open an
 * article by cid and date, stop, TTS installed, and dismiss.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

sealed interface RadioCommand {
   class StartCommand(val owner: LifecycleOwner, val args: Bundle): RadioCommand
   class OpenArticleCommand(val cid: String, val date: String) : RadioCommand
   object StopCommand : RadioCommand
   class TtsInstalledCommand(val command: String = "COMMAND_TTS_INSTALLED") : RadioCommand
   object DismissCommand : RadioCommand

}
