/*
 * Gives Gson the parameterized type of a map from string keys to inner maps of string keys and
 * string values.
 */
package com.torlavio.youxitang.gaminglibrary.steamlist;

import java.util.Map;

public final class CategoryMapToken extends com.google.gson.reflect.TypeToken<Map<String, ? extends Map<String, ? extends String>>> {
   CategoryMapToken() {}
}
