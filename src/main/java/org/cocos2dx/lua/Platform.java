/*
 * Declares only LoginHelper, an interface with no members.
 */
package org.cocos2dx.lua;

public class Platform {
	public interface LoginHelper {
	}
}
