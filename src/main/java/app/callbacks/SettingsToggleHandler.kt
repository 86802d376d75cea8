/*
 * Any non-null toggle value, true or false alike, rebuilds the owner's state; null is ignored.
 */
package app.callbacks

class SettingsToggleHandler(private val owner: SettingsViewModel) : (Boolean?) -> Unit {
    override fun invoke(br: Boolean?) {
        if (br != null) {
            owner.state.update(SettingsViewModel.createState())
        }
    }
}
