package com.zendeno.core.heap;

/**
 * One histogram row for several classes of the same name, e.g. a class loaded by two class
 * loaders; the stats of each are kept as children.
 */
public class MergedClassStats extends PackageGroup {

    public MergedClassStats(String name) {
        // The name is the class name that all merged classes share.
        super(name);
    }
}
