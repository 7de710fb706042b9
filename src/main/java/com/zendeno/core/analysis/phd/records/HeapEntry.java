/*
 * Class entry for the PHD analysis holding address, name, instance size and superclass id. It
 * round-trips these through DataOutput and DataInput in one fixed order: long address, UTF name,
 * int size, long superclass id. The value-based constructor also sets up fields and class stats,
 * which the stream constructor leaves alone.
 */
package com.zendeno.core.analysis.phd.records;

import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class HeapEntry extends CodeLocation {

  public HeapEntry( long address, String name, int size, long classId, HeapContext heapContext )
  {
    super( heapContext );
    this.address = address;
    this.name = name;
    // The given size passes through align before it is stored, so the stored size can differ from
    // the argument.
    sizeBytes = (int)align( (long)size );
    superclassId = classId;
    initializeFields();
    this.value = new HeapClassStats( this.getItemType(), this.address );
  }

  /**
   * Reads fields in exactly the order write emits them, and marks the entry loaded.
   */
  public HeapEntry( DataInput dataInput, HeapContext heapContext ) throws IOException
  {
    super( heapContext );
    address = dataInput.readLong();
    name = dataInput.readUTF();
    sizeBytes = dataInput.readInt();
    superclassId = dataInput.readLong();
    loaded = true;
  }

  public HeapEntry( CodeLocation codeLocation ) {
    super( codeLocation );
  }

  public void write(DataOutput dataOutput) throws IOException
  {
    dataOutput.writeLong( address );
    dataOutput.writeUTF( name );
    dataOutput.writeInt( getInstanceSize() );
    // A null superclass id is written as 0, so reading it back through the stream constructor
    // yields 0, not null.
    Long classId = getSuperclassId();
    if (classId == null) {
      dataOutput.writeLong(0);
    } else {
      dataOutput.writeLong(classId);
    }
  }


  public HeapEntry getParent()
  {
    return parent;
  }

  public void setParent( HeapEntry heapEntry )
  {
    parent = heapEntry;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public boolean isRoot()
  {
    return false;
  }

  public boolean isReachable()
  {
    return  false;
  }

  /**
   * No constructor sets this; only setParent assigns it.
   */
  private HeapEntry parent;

  public ArrayList getReferences() {
    return  null;
  }

  public ArrayList getFieldList() {
    return null;
  }

  public ArrayList getArrayElements() {
    return null;
  }
}
