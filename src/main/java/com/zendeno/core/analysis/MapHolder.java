/*
 * Holds a single HashMap created with the holder; getMap returns that same mutable instance on
 * every call.
 */
package com.zendeno.core.analysis;

import java.util.HashMap;
import java.util.Map;

public class MapHolder {
	private Map map = new HashMap();

	// ---------------------------------------------------------------------------------------------------------------------------------	

	public Map getMap() {
		return this.map;
	}
}
