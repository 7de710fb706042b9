/*
 * Maps addresses to indexes and back unchanged, so both always stay equal.
 */
package com.zendeno.core.d.hprof;

import com.zendeno.core.analysis.AddressMapper;

class IdentityIdMapper implements AddressMapper {
   @Override
   public long toIndex(long address) {
      return address;
   }

   @Override
   public long toAddress(long index) {
      return index;
   }
}
