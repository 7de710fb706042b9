package com.zendeno.core.session;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Formats of snapshot files that can be opened, told apart by the first bytes of the file.
 */
public enum SnapshotType {
    HPROF("HPROF"),
    PHD("PHD"),
    JPS("ZendeNo");

    /**
     * The start of a ZendeNo snapshot, written with DataOutput.writeUTF.
     */
    public static final String JPS_HEADER = "ZendeNo snapshot";

    private static final String HPROF_HEADER = "JAVA PROFILE 1.0.";
    private static final String PHD_HEADER = "portable heap dump";

    private final String displayName;

    SnapshotType(String displayName) {
        this.displayName = displayName;
    }

    /**
     * HPROF and PHD hold a heap dump only, without CPU or telemetry data.
     */
    public boolean isHeapDumpOnly() {
        return this != JPS;
    }

    public String toString() {
        return displayName;
    }

    /**
     * The format of a file, or null if it is none of the known formats. Gzip compressed files
     * are HPROF files compressed by the JVM or by hand.
     */
    public static SnapshotType detect(File file) {
        // 32 bytes cover the longest header checked: two length bytes plus the 18 characters of
        // the PHD text.
        byte[] header = new byte[32];
        int length;
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                // One read may return fewer bytes, or -1 for an empty file; startsWith treats a
                // short header as no match, so an empty file gives null.
                length = in.read(header);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        // 0x1f 0x8b is the gzip magic number, checked before the text headers.
        if (length >= 2 && (header[0] & 0xff) == 0x1f && (header[1] & 0xff) == 0x8b) {
            return HPROF;
        }
        if (startsWith(header, length, 0, HPROF_HEADER)) {
            return HPROF;
        }
        // The PHD header is written with DataOutput.writeUTF, so its text follows a two byte
        // length.
        if (startsWith(header, length, 2, PHD_HEADER)) {
            return PHD;
        }
        if (startsWith(header, length, 2, JPS_HEADER)) {
            return JPS;
        }
        return null;
    }

    private static boolean startsWith(byte[] data, int length, int offset, String text) {
        if (length < offset + text.length()) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Each byte is compared with a char; this matches only because the headers are ASCII,
            // whose bytes equal their chars.
            if (data[offset + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
