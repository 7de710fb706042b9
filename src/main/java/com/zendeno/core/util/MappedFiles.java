/*
 * Opens memory mappings of files. Native mapping is used when native support is present on a
 * 64-bit JVM, and channel mapping is used otherwise. Every Mapping that open returns is held in
 * the synchronized mappings set until its close removes it.
 */
package com.zendeno.core.util;

import com.welneria.framework.platform.PlatformUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MappedFiles {
    static Set mappings = Collections.synchronizedSet(new HashSet());

    static {
        NativeMethods.register(MappedFiles.class, 2);
    }

    static native void unmap0(long address, long size);

    static native long[] map0(byte[] path, boolean forWriting, long size);

    public static Mapping open(File f, boolean forWriting) throws IOException {
        Mapping m;
        if (PlatformUtil.hasNativeSupport() && PlatformUtil.IS_64_BIT) {
            m = new NativeMapping(f, forWriting);
        } else {
            // a 32-bit JVM cannot map more than Integer.MAX_VALUE bytes
            if (!PlatformUtil.IS_64_BIT && f.length() > 2147483647L) {
                throw new RuntimeException("mapping size is " + f.length() + ", needs a 64-bit JVM");
            }
            m = new ChannelMapping(f, forWriting);
        }
        mappings.add(m);
        return m;
    }
}
