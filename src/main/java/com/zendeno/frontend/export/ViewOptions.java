package com.zendeno.frontend.export;

/**
 * Extra model that a view group can give to one of its views, next to its context.
 */
public interface ViewOptions {
}
