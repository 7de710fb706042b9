/*
 * Maps addresses to indexes unchanged in both directions; open falls back to it when no mapper is
 * given.
 */
package com.zendeno.core.dump2;

import com.zendeno.core.analysis.AddressMapper;

final class IdentityMapping implements AddressMapper {

    @Override
    public long toIndex(long address) {
        return address;
    }

    @Override
    public long toAddress(long index) {
        return index;
    }

}
