/* Stand-in for the live-class and recordings SDK (no registry serves it): its configuration flags. */
package com.gensee.common;

public class GenseeConfig {

	public static boolean isNeedChatMsg;
}
