/*
 * A package-private class with no members.
 */
package com.zendeno.core.util;

class EmptyMarker {
}
