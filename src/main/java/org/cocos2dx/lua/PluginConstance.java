/*
 * Holds shared string constants for other modules to reference: three short identifiers and the
 * main application package name.
 */
package org.cocos2dx.lua;

/**
 * <p>
 * 这个类主要存放一些常量，方便其他模块的引用
 * </p>
 */

public class PluginConstance {
	
	public static final String PACKAGE_NAME = "package_name";
	
	public static final String THEME_TYPE = "theme_type";
	
	public static final String TYPE_BACKGROUND = "background";
	
	public static final String MAIN_PACKAGE_NAME = "com.crazy.word.puzzlesgame";
}
