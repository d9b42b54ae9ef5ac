/*
 * Callback for a tap on an item, given its position.
 */
package com.mivorio.dev746057.app875510;

public interface OnItemClickListener {
    void onItemClick(int position);
}
