package com.zendeno.core.analysis2;

import com.zendeno.agent.util.TempFiles;
import com.zendeno.core.util.storage.StorageFileFactory;
import com.zendeno.core.util.storage.file.StorageFile;

import java.io.File;
import java.io.IOException;

/**
 * Creates temporary files for StorageBuffer in the profiler's temp directory; they are marked
 * temporary.
 */
class TempFileFactory implements StorageFileFactory {
  
  final ReferrerAnalyzer owner;
  
  TempFileFactory(ReferrerAnalyzer owner1) {
    owner=owner1;
  }

  @Override
  public StorageFile createStorageFile() throws IOException {
    File tmp=File.createTempFile(
        "jcc",
        ".dat",
        TempFiles.getDirectory());

    return StorageFile.open(
              tmp,
              16384,
              false).setTemporary(true);
  }
}
