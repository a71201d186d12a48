/*
 * Stand-in for the Windows look and feel, which only Windows JDKs ship. It reports itself
 * unsupported, so UIManager refuses it and the default look and feel stays.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.LookAndFeel;

public class WindowsLookAndFeel extends LookAndFeel {

	public String getName() {
		return "Windows";
	}

	public String getID() {
		return "Windows";
	}

	public String getDescription() {
		return "Stand-in for the Windows look and feel";
	}

	public boolean isNativeLookAndFeel() {
		return false;
	}

	/**
	 * Always false here, unlike the real class, which is supported on Windows.
	 */
	public boolean isSupportedLookAndFeel() {
		return false;
	}
}
