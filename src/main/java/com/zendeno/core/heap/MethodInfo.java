package com.zendeno.core.heap;

import com.zendeno.core.util.collection.map.HeapContext;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A method by id, name, signature and the class declaring it.
 */
public class MethodInfo {
    /**
     * Stands for allocations whose method was not recorded.
     */
    public static final MethodInfo UNRECORDED = new MethodInfo(Long.valueOf(-1L), "<unrecorded>", "()V", null);

    private Long id;
    private String methodName;
    private String methodSignature;
    private CodeLocation location;

    public MethodInfo() {
    }

    public MethodInfo(Long id, String methodName, String methodSignature, CodeLocation location) {
        this.id = id;
        this.methodName = methodName;
        this.methodSignature = methodSignature;
        this.location = location;
    }

    public Long getId() {
        return id;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodSignature() {
        return methodSignature;
    }

    public CodeLocation getLocation() {
        return location;
    }

    /**
     * Writes id, name, signature and the id of the declaring class, the order readFrom reads.
     */
    public void writeTo(DataOutput out) throws IOException {
        // The id must not be null; UNRECORDED writes -1.
        out.writeLong(id.longValue());
        out.writeUTF(methodName);
        out.writeUTF(methodSignature);
        // A method without a declaring class is written as class id 0.
        out.writeLong(location == null ? 0 : location.getId());
    }

    /**
     * Reads what writeTo wrote into this method and returns it; the class is looked up in classes.
     */
    public MethodInfo readFrom(DataInput in, HeapContext classes) throws IOException {
        // The fields are overwritten in place, so one instance can be reused for successive reads.
        id = Long.valueOf(in.readLong());
        methodName = in.readUTF();
        methodSignature = in.readUTF();
        // The id written by writeTo is looked up here and cast to CodeLocation, so classes must
        // map class ids to CodeLocations.
        location = (CodeLocation) classes.get(in.readLong());
        return this;
    }
}
