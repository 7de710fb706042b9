/*
 * Mutable pair of a name and a value, both package-visible strings.
 */
package com.zendeno.frontend;

class NameValue {
    String name;
    String value;

    NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
