package com.zendeno.core.model.view;

/**
 * A choice that has a name on the command line of the export tools.
 */
public interface NamedOption {

    /**
     * The word for the choice on the command line, such as "netio".
     */
    public String getOptionName();
}
