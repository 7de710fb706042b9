/*
 * Maps addresses to item indices and back one to one, returning each argument unchanged.
 */
package com.zendeno.core.phd;

import com.zendeno.core.analysis.AddressMapper;

class IdentityAddressMapper implements AddressMapper {

    public long toIndex (long address) {
        return address;
    }

    public long toAddress (long itemId) {
        return itemId;
    }

}
