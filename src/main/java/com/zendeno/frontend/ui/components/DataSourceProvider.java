package com.zendeno.frontend.ui.components;

import com.zendeno.session.data.TreeDataSource;

/**
 * A view whose tree shows data of a data source.
 */
public interface DataSourceProvider {

    TreeDataSource getTreeDataSource();
}
