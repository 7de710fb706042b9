/*
 * Runs the integration tests after checking the JDK version, setting up headless mode and
 * initialising the bin directories, in that order.
 */
package com.zendeno.frontend;

import com.zendeno.frontend.tools.integration.IntegrationTestRunner;

/**
 * Controller class for performing ZendeNo integration tests.
 */
public class IntegrationApplication {
    public static void main(String[] args) {
        FrontendApplication.checkJdkVersion();
        FrontendApplication.initForHeadless();
        FrontendApplication.getInstance().initBinDirs();
        IntegrationTestRunner runner = new IntegrationTestRunner(0);
        runner.runTests();
    }
}
