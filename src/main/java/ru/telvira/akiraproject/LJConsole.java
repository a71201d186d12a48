/*
 * Entry point: builds one IdentityManager, shows the modal login dialog, and opens the main form
 * only when login returned an identity name.
 */
package ru.telvira.akiraproject;

import ru.telvira.akiraproject.gui.LJLoginForm;
import ru.telvira.akiraproject.gui.MainForm;

public class LJConsole {

	public static void main(String[] args) {
		
		IdentityManager imgr = new IdentityManager();
		
 		LJLoginForm lf = new LJLoginForm(imgr);
 		String idn = lf.doModal();
 		if (idn!=null) {
 			MainForm mf = new MainForm(imgr,idn);
 			mf.doModal();
 		}
		
	}

}
