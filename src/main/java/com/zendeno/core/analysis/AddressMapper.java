/*
 * Declares a two-way mapping between long addresses and long indexes.
 */
package com.zendeno.core.analysis;

public interface AddressMapper {
	long toIndex(long address);
	long toAddress(long index);
}
