/*
 * Looks up UI strings from the LoginFormStrings bundle for IdentityManager.LOCALE; the bundle
 * loads once, on first use of this class, so later LOCALE changes have no effect.
 */
package ru.telvira.akiraproject.gui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import ru.telvira.akiraproject.IdentityManager;

public class ResourceBundleHelper {

    private static final String BUNDLE_NAME = "LoginFormStrings"; //$NON-NLS-1$
    
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, IdentityManager.LOCALE);
    
    private ResourceBundleHelper() {
    	super();
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped, e.g. "!x!" for key x.
            return '!' + key + '!';
        }
    }
}
