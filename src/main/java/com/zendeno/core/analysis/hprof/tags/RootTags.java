package com.zendeno.core.analysis.hprof.tags;

/**
 * Tags of the GC root sub-records in an HPROF heap dump segment.
 */
public class RootTags {
	public static final int ROOT_UNKNOWN = 0xFF;
	public static final int ROOT_JNI_GLOBAL = 0x01;
	public static final int ROOT_JNI_LOCAL = 0x02;
	public static final int ROOT_JAVA_FRAME = 0x03;
	public static final int ROOT_NATIVE_STACK = 0x04;
	public static final int ROOT_STICKY_CLASS = 0x05;
	public static final int ROOT_THREAD_BLOCK = 0x06;
	public static final int ROOT_MONITOR_USED = 0x07;
	public static final int ROOT_THREAD_OBJECT = 0x08;

	/**
	 * Roots that Android writes in addition: interned string, finalizing, debugger, reference
	 * cleanup, VM internal and JNI monitor.
	 */
	public static final int ROOT_INTERNED_STRING = 0x89;
	public static final int ROOT_JNI_MONITOR = 0x8E;

	// ---------------------------------------------------------------------------------------------------------------------------------

	public static boolean isRootTag(int tag) {
		// Every tag from 0x89 to 0x8E counts as a root, even those without a constant here, as
		// does 0xFF. The instance dump tag 0x21 is not a root tag.
		return tag == ROOT_UNKNOWN || (tag >= ROOT_JNI_GLOBAL && tag <= ROOT_THREAD_OBJECT) || (tag >= ROOT_INTERNED_STRING && tag <= ROOT_JNI_MONITOR);
	}
}
