/*
 * Holds an object id together with the class information that describes that object.
 */
package com.zendeno.core.dump;

import com.zendeno.core.heap.CodeLocation;

class ObjectRef
{
    int objectId;
    CodeLocation classInfo;

    ObjectRef(int objectId, CodeLocation classInfo) {
        this.objectId = objectId;
        this.classInfo = classInfo;
    }
}
