package com.zendeno.session.data;

/**
 * The source of the data a tree view shows, as far as its rendering depends on it.
 */
public interface TreeDataSource {

    /**
     * @return whether the nodes show a bar for their share of the total
     */
    boolean isBarVisible();
}
