package app.ui.effects

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/** Marks a loading placeholder: its background pulses (PulseAlphaModifier). */
fun Modifier.placeholderEffect(): Modifier = composed(factory = PulseAlphaModifier.instance)
