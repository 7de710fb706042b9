package com.zendeno.frontend;

import com.welneria.framework.platform.PlatformCallback;

/**
 * Receives the events of the native platform integration for the frontend.
 */
class FrontendPlatformCallback implements PlatformCallback {
}
