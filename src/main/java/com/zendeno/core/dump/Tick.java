/*
 * Callback that SizeCalculator.totalWeight invokes once per sequence element.
 */
package com.zendeno.core.dump;

public interface Tick
{
    void tick();
}
