/*
 * Supplies Unix permission bits for tar.gz archive entries: directories, and any path containing
 * "hpux-", get 0755; every other entry gets 0644.
 */
package com.zendeno.frontend.wizard;

import com.welneria.framework.io.archive.FileModeProvider;

class FilePermissionMapper implements FileModeProvider {
    final RemoteInstallPage page;

    FilePermissionMapper(RemoteInstallPage page) {
        this.page = page;
    }

    @Override
    public int getMode(String targetPath, boolean isDirectory) {
        if (isDirectory || targetPath.contains("hpux-"))
            return 0755;
        else
            return 0644;
    }
}
