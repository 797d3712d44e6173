/* Stand-in for the uzWx module's registration: the script callback for mini-program messages. */
package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class UzWx {

	public static UZModuleContext miniToApp;
}
