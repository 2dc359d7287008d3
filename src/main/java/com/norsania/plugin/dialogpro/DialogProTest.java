/*
 * Shows a custom dialog with one labelled text field, built through a provider that has no client
 * access, and exits the JVM once js_showDialog returns.
 */
package com.norsania.plugin.dialogpro;

public class DialogProTest
{
	public static void main(String[] args)
	{
		DialogProProvider provider = new DialogProProvider();
		CustomDialog dialog = provider.js_CustomDialog(new Object[] {});
		dialog.js_addTextField(new Object[] { "label", "input" });
		dialog.js_showDialog(new Object[] {});
		System.exit(0);
	}
}
