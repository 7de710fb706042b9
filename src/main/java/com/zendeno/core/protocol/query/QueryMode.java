package com.zendeno.core.protocol.query;

/**
 * How the end of a heap query path is tested. The codes of the compare modes are the mode
 * arguments of the string and array comparisons (agent.util.Evaluation).
 */
public enum QueryMode {
    /**
     * A boolean expression evaluated by an expression host.
     */
    EXPRESSION(0),
    NON_NULL_REFERENCE(1),
    NULL_REFERENCE(2),
    /**
     * A primitive field lies between a lower and an upper value.
     */
    PRIMITIVE_VALUE(3),
    EQUALS(4),
    CONTAINS(5),
    STARTS_WITH(6),
    ENDS_WITH(7),
    MATCHES_REGEX(8);

    /**
     * The codes are passed to the comparisons, so they must not change even if constants are
     * reordered. The ordinal is not used.
     */
    private final int code;

    QueryMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
