package com.zendeno.core.model.view;

/**
 * Thread states that CPU views can be restricted to.
 */
public enum ThreadStatus implements NamedOption {
    RUNNABLE("runnable"),
    WAITING("waiting"),
    BLOCKED("blocked"),
    /**
     * The option name is not the lower-case constant name here: NET_IO is "netio".
     */
    NET_IO("netio"),
    ALL("all");

    private final String optionName;

    ThreadStatus(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionName() {
        return optionName;
    }
}
