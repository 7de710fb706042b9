package com.zendeno.config;

/**
 * A view whose state belongs to the settings of its session.
 */
public interface SettingsItem {
}
