package com.zendeno.session.data;

import com.zendeno.settings.display.SizeUnitHolder;

/**
 * Analysed data of a session that a tree view shows.
 */
public interface AnalysisData extends TreeDataSource {

    /**
     * @return the name of the data; events for this data carry the same name
     */
    String getName();

    /**
     * @return the unit in which the sizes of the data are shown
     */
    SizeUnitHolder getSizeSettings();
}
