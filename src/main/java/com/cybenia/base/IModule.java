package com.cybenia.base;

import android.content.Context;

/**
 * A feature module that ModuleManager keeps, initialises and destroys.
 */
public interface IModule {
    void init(Context context);

    void destroy();
}
