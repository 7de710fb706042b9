package com.zendeno.frontend.integration.ide;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files of an earlier ZendeNo addin in the extensions directory of JDeveloper.
 */
class AddinFileFilter implements FileFilter {
    final JDeveloperIntegration integration;

    AddinFileFilter(JDeveloperIntegration integration) {
        this.integration = integration;
    }

    @Override
    public boolean accept(File file) {
        // Matches "zendeno" in any case anywhere in the name, e.g. "ZendeNo-addin.jar", and
        // matches directories too.
        return file.getName().toLowerCase().contains("zendeno");
    }
}
