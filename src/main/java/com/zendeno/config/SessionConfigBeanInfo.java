package com.zendeno.config;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Marks the property "configData" of {@link SessionConfig}, which is all other properties as
 * text, as transient, so that it is neither written to the settings nor copied.
 */
public class SessionConfigBeanInfo extends SimpleBeanInfo {

    /**
     * Builds the normal property list of SessionConfig and marks only configData, so every other
     * property is still written.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // IGNORE_IMMEDIATE_BEANINFO skips this class, which would otherwise be asked again and
            // recurse without end.
            PropertyDescriptor[] properties = Introspector.getBeanInfo(SessionConfig.class, Introspector.IGNORE_IMMEDIATE_BEANINFO).getPropertyDescriptors();
            for (int i = 0; i < properties.length; i++) {
                if (properties[i].getName().equals("configData")) {
                    // XMLEncoder leaves out properties whose descriptor has "transient" set to
                    // true.
                    properties[i].setValue("transient", Boolean.TRUE);
                }
            }
            return properties;
        } catch (IntrospectionException e) {
            // Null tells the Introspector to fall back to its own analysis of the class.
            return null;
        }
    }
}
