/*
 * Mutable search cursor whose indices all start at -1, with finished starting false.
 */
package com.zendeno.core.dump;

class SearchState
{
    int firstIndex = -1;
    int lastIndex = -1;
    int currentIndex = -1;
    boolean finished = false;
}
