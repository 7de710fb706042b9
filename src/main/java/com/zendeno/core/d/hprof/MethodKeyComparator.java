/*
 * Orders MethodInfo values by method name, then signature, then their location's id, so onLoaded's
 * TreeMap treats equal triples as one method.
 */
package com.zendeno.core.d.hprof;

import com.zendeno.core.heap.MethodInfo;

import java.util.Comparator;

class MethodKeyComparator implements Comparator {
   final HprofHeapReader owner;

   MethodKeyComparator(HprofHeapReader owner) {
      this.owner = owner;
   }

   /**
    * A null name, signature or location throws NullPointerException; onLoaded inserts only methods
    * with a non-null name and signature.
    */
   public int compareMethods(MethodInfo first, MethodInfo second) {
      int result = first.getMethodName().compareTo(second.getMethodName());
      if(result != 0) {
         return result;
      } else {
         result = first.getMethodSignature().compareTo(second.getMethodSignature());
         if(result != 0) {
            return result;
         } else {
            return Long.compare(first.getLocation().getId(), second.getLocation().getId());
         }
      }
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareMethods((MethodInfo)first, (MethodInfo)second);
   }
}
