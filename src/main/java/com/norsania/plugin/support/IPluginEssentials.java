package com.norsania.plugin.support;

/**
 * The script members every plugin and bean offers for its version and its registration.
 */
public interface IPluginEssentials {

	String js_getVersion();

	String js_getRegistration();

	/**
	 * Answers whether the key was accepted for that name.
	 */
	boolean js_register(String name, String key);
}
