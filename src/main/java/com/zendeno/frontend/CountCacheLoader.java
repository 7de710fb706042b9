package com.zendeno.frontend;

import com.google.common.cache.CacheLoader;

/**
 * Gives each new hash the next number of the application's counter, starting at 1.
 */
class CountCacheLoader extends CacheLoader {
    final FrontendApplication application;

    CountCacheLoader(FrontendApplication application) {
        this.application = application;
    }

    @Override
    public Object load(Object hash) {
        // Called on a cache miss only, so each distinct hash gets one number. The hash itself is
        // unused.
        return Integer.valueOf(application.counter.getAndIncrement());
    }
}
