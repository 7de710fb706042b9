/*
 * Writes and checks a check.dat file in a cache directory. The file holds a format version, the
 * byte order, the cache factory's enabled flag and seed, a SegmentChecksum of the snapshot, and a
 * list of every other file with its length. verify reads these fields in the order write stores
 * them and stops at the first mismatch, setting the status that getStatus returns. If the argument
 * is not a directory, verify returns false and leaves the previous status as it was.
 */
package com.zendeno.core.dump;

import com.zendeno.core.common.CacheCheckResult;
import com.zendeno.core.cache.CacheFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;

public class SnapshotVerifier {
  private static final int VERSION = 8;

  private final File snapshotDir;
  private final long snapshotTime;
  private final long snapshotSize;
  private final CacheFactory obfuscation;
  private CacheCheckResult status;

  public SnapshotVerifier(File snapshotDir, long snapshotTime, long snapshotSize, CacheFactory obfuscation) {
    this.snapshotDir = snapshotDir;
    this.snapshotTime = snapshotTime;
    this.snapshotSize = snapshotSize;
    this.obfuscation = obfuscation;
  }

  public boolean verify(File file) throws IOException {
    if (!file.isDirectory()) {
      return false;
    } else {
      // Cleared here, so after a successful check getStatus returns null.
      status = null;
      File check = new File(file, "check.dat");
      if (!check.isFile()) {
        status = CacheCheckResult.INCOMPLETE;
        return false;
      } else {
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(check)))) {
          if (dis.readInt() != VERSION) {
            status = CacheCheckResult.OLD_ZENDENO_VERSION;
            return false;
          }

          // The stored flag is true for big-endian, so a cache written on a machine with the other
          // byte order is rejected.
          if (dis.readBoolean() != ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN)) {
            status = CacheCheckResult.WRONG_ENDIANESS;
            return false;
          }

          boolean obf = dis.readBoolean();
          long seed = dis.readLong();
          // The flag and seed are compared only when the factory is enabled now; a cache written
          // with it enabled still passes when it is disabled.
          if (this.obfuscation.isEnabled() && (!obf || seed != this.obfuscation.getSeed())) {
            status = CacheCheckResult.DIFFERENT_OBFUSCATION;
            return false;
          }

          SegmentChecksum stored = new SegmentChecksum(dis);
          SegmentChecksum computed = new SegmentChecksum(this.snapshotDir, this.snapshotTime, this.snapshotSize);
          if (!stored.equals(computed)) {
            status = CacheCheckResult.WRONG_SNAPSHOT;
            return false;
          }

          // every listed file must still exist with its recorded length
          while (dis.readBoolean()) {
            String name = dis.readUTF();
            long size = dis.readLong();
            File entry = new File(file, name);
            if (!entry.isFile() || entry.length() != size) {
              status = CacheCheckResult.INCOMPLETE;
              return false;
            }
          }

          return true;
        }
      }
    }
  }

  public CacheCheckResult getStatus() {
    return this.status;
  }

  public void write(File file) throws IOException {
    File check = new File(file, "check.dat");
    DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(check)));
    dos.writeInt(VERSION);
    dos.writeBoolean(ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN));
    dos.writeBoolean(this.obfuscation.isEnabled());
    dos.writeLong(this.obfuscation.getSeed());
    new SegmentChecksum(this.snapshotDir, this.snapshotTime, this.snapshotSize).write(dos);
    // The offset strips the directory path and its separator: for directory /c (length 2) the
    // offset is 3, so /c/a/b.dat is stored as a/b.dat.
    this.writeFiles(file, file.getAbsolutePath().length() + 1, check, dos);
    // This false ends the list that verify's loop reads.
    dos.writeBoolean(false);
    dos.close();
  }

  private void writeFiles(File file, int offset, File check, DataOutputStream dos) throws IOException {
    File[] files = file.listFiles();
    if (files != null) {
      File[] result = files;
      int length = files.length;

      for (int index = 0; index < length; ++index) {
        File nested = result[index];
        if (nested.isDirectory()) {
          // Subdirectories keep the same offset, so their files are stored with their subdirectory
          // path.
          this.writeFiles(nested, offset, check, dos);
        } else if (!nested.getCanonicalFile().equals(check.getCanonicalFile())) {
          dos.writeBoolean(true);
          dos.writeUTF(nested.getAbsolutePath().substring(offset));
          dos.writeLong(nested.length());
        }
      }
    }
  }
}
