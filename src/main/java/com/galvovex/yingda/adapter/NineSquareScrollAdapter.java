package com.galvovex.yingda.adapter;

/**
 * Pages of the scrolling column grid, one LinearLayout of up to six buttons each.
 */
public class NineSquareScrollAdapter extends TopArticlePageAdapter {
}
