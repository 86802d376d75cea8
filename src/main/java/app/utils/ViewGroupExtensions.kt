package app.utils

import android.view.LayoutInflater
import android.view.ViewGroup

/** The inflater of the view group's context, for inflating its children. */
fun ViewGroup.layoutInflater(): LayoutInflater = LayoutInflater.from(context)
