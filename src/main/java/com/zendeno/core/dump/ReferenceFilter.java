/*
 * Skip hooks for instances and classes; both return false, so nothing is skipped.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.VisitContext;

import java.io.IOException;

class ReferenceFilter {
  boolean skipObject(VisitContext instanceInfo) throws IOException {
    return false;
  }

  boolean skipClass(VisitContext classInfo) throws IOException {
    return false;
  }
}
