/*
 * Holds feature modules keyed by their runtime class, in registration order, and runs init and
 * then destroy over all of them in that same order.
 */
package com.cybenia.common;

import android.content.Context;

import com.cybenia.base.IModule;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one module per class; registering a class again replaces its module.
 */
public class ModuleManager {
    private final Map<Class<?>, IModule> modules = new LinkedHashMap<>();

    public ModuleManager(ConfigManager configManager) {
    }

    public void registerModule(IModule module) {
        // Keyed by the concrete class, so getModule finds a module only by its exact class, not by
        // an interface or superclass.
        modules.put(module.getClass(), module);
    }

    public <T> T getModule(Class<T> moduleClass) {
        // Null when nothing of exactly that class was registered.
        return moduleClass.cast(modules.get(moduleClass));
    }

    public void initAllModules(Context context) {
        for (IModule module : modules.values()) {
            module.init(context);
        }
    }

    public void destroyAllModules() {
        for (IModule module : modules.values()) {
            module.destroy();
        }
    }
}
