/*
 * A HashMap keyed by String whose values are constants of the enum V.
 */
package com.valbevan.topaz.collections.enums;

import java.util.HashMap;

public class AbbreviationMap<K, V extends Enum<V>> extends HashMap<String, V> {
    private static final String TAG = AbbreviationMap.class.getName();
}
