/*
 * Helpers for HPROF parsing: the accepted header strings, value sizes by type code,
 * zero-terminated strings read at an offset, and rounding up to a multiple.
 */
package com.zendeno.core.d.hprof;

import com.zendeno.core.analysis.io.DataStream;

public class HprofConstants {
   public static final String HEADER_1_0_1 = "JAVA PROFILE 1.0.1";
   public static final String HEADER_1_0_2 = "JAVA PROFILE 1.0.2";
   public static final String HEADER_1_0_3 = "JAVA PROFILE 1.0.3";
   public static final int HEADER_LENGTH = 30;

   /**
    * Code 2 takes the stream's id size, the listed codes have fixed widths of 1, 2, 4 or 8 bytes,
    * and any other code throws IllegalArgumentException.
    */
   public static int typeSize(int type, DataStream input) {
      switch(type) {
      case 2:
         return input.getIdSize();
      case 4:
         return 1;
      case 5:
      case 9:
         return 2;
      case 6:
      case 10:
         return 4;
      case 7:
      case 11:
         return 8;
      case 8:
         return 1;
      default:
         throw new IllegalArgumentException("Invalid type " + type);
      }
   }

   /**
    * offset is a one-element array so the caller sees where reading stopped. Reading ends at a
    * byte of zero or below, or at maxLength chars, and offset ends one past the last byte read: 18
    * chars plus a terminator, starting at 0, leave it at 19.
    */
   public static String readString(DataStream input, long[] offset, int maxLength) {
      StringBuilder builder = new StringBuilder(20);

      for(byte value = input.readByteAt(offset[0]++); value > 0 && builder.length() < maxLength; value = input.readByteAt(offset[0]++)) {
         builder.append((char)value);
      }

      return builder.toString();
   }

   /**
    * Example: roundUp(13, 8) is (1 + 1) * 8 = 16, and roundUp(16, 8) stays 16; a unit of 0 throws
    * ArithmeticException.
    */
   public static long roundUp(long value, long unit) {
      return (value / unit + (long)(value % unit > 0L?1:0)) * unit;
   }
}
