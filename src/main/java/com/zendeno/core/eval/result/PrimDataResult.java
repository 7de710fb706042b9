package com.zendeno.core.eval.result;

import java.util.List;

/**
 * The primitive values of an object: its primitive fields in field order, or its array elements.
 */
public class PrimDataResult {
    /**
     * The list is kept as given and not copied, so later changes to it show through getValues.
     */
    private final List values;

    public PrimDataResult(List values) {
        this.values = values;
    }

    public List getValues() {
        return values;
    }
}
