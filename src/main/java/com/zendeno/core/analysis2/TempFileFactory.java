/*
 * Supplies page files for ReferrerAnalyzer's StorageBuffer by creating a temporary file with
 * prefix "jcc" and suffix ".dat" in the directory that TempDirectory returns.
 */
package com.zendeno.core.analysis2;

import com.zendeno.agent.util.TempDirectory;
import com.zendeno.core.util.storage.StorageFileFactory;
import com.zendeno.core.util.index.paging.PageStore;

import java.io.File;
import java.io.IOException;

class TempFileFactory implements StorageFileFactory {
  
  final ReferrerAnalyzer owner;
  
  TempFileFactory(ReferrerAnalyzer owner1) {
    owner=owner1;
  }

  @Override
  public PageStore createStorageFile() throws IOException {
    File tmp=File.createTempFile(
        "jcc",
        ".dat",
        TempDirectory.get());

    // The file is opened with 16384, the same value as ReferrerAnalyzer's BUFFER_SIZE, and is
    // marked to be deleted when the page store closes.
    return PageStore.open(
              tmp,
              16384,
              false).setDeleteOnClose(true);
  }
}
