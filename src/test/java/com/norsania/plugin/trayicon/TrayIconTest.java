/*
 * Drives the tray plugin's provider against a real system tray, reaching its private helpers
 * through reflection. The icon tests get the provider through the plugin's initialize on the host
 * client and point its action at a script function. They then show the icon, fire its action
 * listeners and poll the script scope, because the callback may land after actionPerformed
 * returns. Other tests feed mixed items to the popup-menu builder and a script-style Double to the
 * message-type mapper.
 */
package com.norsania.plugin.trayicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.SystemTray;
import java.awt.TrayIcon.MessageType;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

import org.junit.Test;
import org.mozilla.javascript.Function;

import standin.ScriptHost;

/** Runs under Xvfb with a tray host (trayer) on the display. */
public class TrayIconTest {

	/**
	 * Finds a declared method of TrayIconProvider by its exact parameter types and makes it
	 * callable, so private helpers such as setUpTrayIcon can be invoked directly.
	 */
	private static Method method(String name, Class<?>... types) throws Exception {
		Method m = TrayIconProvider.class.getDeclaredMethod(name, types);
		m.setAccessible(true);
		return m;
	}

	@Test
	public void iconIsShownItsActionRunsTheScriptMethodAndItIsRemoved() throws Exception {
		ScriptHost host = new ScriptHost("tray");
		try {
			host.run("var got = null; function onTray(a, b) { got = a + '|' + b; }", "tray");
			// The anonymous subclass's instance initializer calls initialize with the host client
			// before the script object is fetched.
			TrayIconProvider provider = (TrayIconProvider) new TrayIcon() {{ initialize(host.client); }}.getScriptObject();
			provider.js_setOnAction((Function) host.scope.get("onTray", host.scope));
			provider.js_setOnActionMethodArgs(new Object[] { "x", 2 });
			ImageIcon icon = new ImageIcon(TrayIconProvider.class.getResource("images/trayicon.png"));
			method("setUpTrayIcon", String.class, ImageIcon.class).invoke(provider, "My solution", icon);

			Field field = TrayIconProvider.class.getDeclaredField("trayIcon");
			field.setAccessible(true);
			// trayIcon is static, hence get(null); it must be the very icon the system tray now
			// holds first.
			java.awt.TrayIcon trayIcon = (java.awt.TrayIcon) field.get(null);
			assertSame(trayIcon, SystemTray.getSystemTray().getTrayIcons()[0]);
			assertEquals("My solution", trayIcon.getToolTip());

			trayIcon.getActionListeners()[0].actionPerformed(new ActionEvent(trayIcon, 0, ""));
			// Polls up to 40 times at 50 ms, about two seconds, until the script function has
			// stored its joined arguments.
			for (int i = 0; i < 40 && host.run("got", "x") == null; i++) Thread.sleep(50);
			assertEquals("x|2", host.run("got", "x"));

			provider.js_removeTrayIcon();
			assertEquals(0, SystemTray.getSystemTray().getTrayIcons().length);
		} finally {
			host.close();
		}
	}

	@Test
	public void anIconShownTwiceRunsItsActionOnce() throws Exception {
		ScriptHost host = new ScriptHost("tray");
		try {
			host.run("var runs = 0; function onTray() { runs++; }", "tray");
			TrayIconProvider provider = (TrayIconProvider) new TrayIcon() {{ initialize(host.client); }}.getScriptObject();
			provider.js_setOnAction((Function) host.scope.get("onTray", host.scope));
			ImageIcon icon = new ImageIcon(TrayIconProvider.class.getResource("images/trayicon.png"));
			method("setUpTrayIcon", String.class, ImageIcon.class).invoke(provider, "My solution", icon);
			// Showing the same icon a second time must not add a second listener that runs the
			// script again; the loop below fires every listener and counts runs.
			method("setUpTrayIcon", String.class, ImageIcon.class).invoke(provider, "My solution", icon);

			java.awt.TrayIcon trayIcon = SystemTray.getSystemTray().getTrayIcons()[0];
			for (java.awt.event.ActionListener listener : trayIcon.getActionListeners()) {
				listener.actionPerformed(new ActionEvent(trayIcon, 0, ""));
			}
			for (int i = 0; i < 40 && ((Number) host.run("runs", "x")).intValue() == 0; i++) Thread.sleep(50);
			// The extra 300 ms gives any duplicate run time to arrive before the count is checked.
			Thread.sleep(300);
			assertEquals(1, ((Number) host.run("runs", "x")).intValue());
			provider.js_removeTrayIcon();
		} finally {
			host.close();
		}
	}

	@Test
	public void popupMenuKeepsMenuItemsAndMakesSeparatorsOfTheRest() throws Exception {
		JRadioButtonMenuItem a = new JRadioButtonMenuItem("A"), b = new JRadioButtonMenuItem("B");
		Object[] items = { new JMenuItem("Open"), new JMenuItem("-"), "text", a, b };
		// The array is cast to Object so that reflection passes it as the single Object[] argument
		// instead of spreading it as varargs.
		JPopupMenu menu = (JPopupMenu) method("createJPopupMenu", Object[].class).invoke(new TrayIconProvider(), (Object) items);
		assertEquals(5, menu.getComponentCount());
		assertSame(items[0], menu.getComponent(0));
		// Five components result: the Open item as the same instance, a separator for the "-"
		// item, a separator for the plain string, then the two radio items.
		assertTrue(menu.getComponent(1) instanceof JSeparator);
		assertTrue(menu.getComponent(2) instanceof JSeparator);
		// Selecting b after a clears a, so the builder has put the radio items into one button
		// group.
		a.setSelected(true);
		b.setSelected(true);
		assertTrue(!a.isSelected());
		// A bare number is not an icon argument, so no icon comes back.
		assertNull(method("getIconFromArgs", Object.class).invoke(new TrayIconProvider(), 5));
	}

	@Test
	public void aScriptNumberGivesItsMessageType() throws Exception {
		// showMessage gets the script's numbers as Double, e.g. plugins.TrayIcon.messageType_WARNING
		TrayIconProvider provider = new TrayIconProvider();
		Double warning = Double.valueOf(provider.js_getMessageType_WARNING());
		// Scripts hand numbers over as Double, so the mapping goes by numeric value and not by
		// boxed type.
		assertEquals(MessageType.WARNING, method("getMessageTypeFromInt", Number.class).invoke(provider, warning));
	}
}
