/*
 * Declares a set of page numbers that is a plain HashSet of Integers.
 */
package com.evsanor.pressreader.android.view;

import java.util.HashSet;

public final class CreatePageSetContextView$PageNumbers extends HashSet<Integer> {}
