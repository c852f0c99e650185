package com.cybenia.common;

/**
 * The module configuration that ModuleManager is built with.
 */
public class ConfigManager {
}
