/*
 * Turns a group key into its display label with toString, and subclasses override format to give
 * their own wording.
 */
package com.zendeno.core.analysis2;

public class DefaultLabeler {

  public String format(Object value) {
    return value.toString();
  }
}
