package com.zendeno.frontend.ui.components;

/**
 * A view whose tree shows data of a data source.
 */
public interface DataSourceProvider {
}
