/*
 * Gson type token that keeps the element type of an ArrayList of PageRect.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.article2.PageRect;

class ExpungeRectListToken extends TypeToken<ArrayList<PageRect>> {
  public ExpungeRectListToken() {
  }
}
