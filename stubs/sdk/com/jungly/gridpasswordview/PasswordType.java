/*
 * Stand-in for GridPasswordView's com.jungly.gridpasswordview.PasswordType, which no registry
 * serves: what a GridPasswordView accepts. TEXTVISIBLE takes any visible text characters; until it
 * is set the view takes digits only.
 */
package com.jungly.gridpasswordview;

public enum PasswordType {
	TEXTVISIBLE
}
