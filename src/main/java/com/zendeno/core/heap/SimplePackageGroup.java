/*
 * A PackageGroup with nothing added, which group creates for each package.
 */
package com.zendeno.core.heap;

public class SimplePackageGroup extends PackageGroup {
    public SimplePackageGroup(String name) {
        super(name);
    }
}
