package com.galvovex.yingda.adapter;

/**
 * Base of the static list holders (InfoDataAdapter).
 */
public class DataAdapter {
}
