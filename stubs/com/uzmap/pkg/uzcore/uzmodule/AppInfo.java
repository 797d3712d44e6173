/* Stand-in for the APICloud engine's app information handed to delegates. */
package com.uzmap.pkg.uzcore.uzmodule;

public class AppInfo {
}
