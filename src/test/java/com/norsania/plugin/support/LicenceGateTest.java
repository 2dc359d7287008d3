/*
 * Runs one script on an unregistered host and joins four plugin results with '|'. The registration
 * is refused, the registration text names the unregistered plugin, and both gated calls print as
 * empty because join turns null into an empty string.
 */
package com.norsania.plugin.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.ScriptHost;

public class LicenceGateTest {

	@Test
	public void registerRefusesAKeyAndGatedCallsAnswerNull() throws Exception {
		ScriptHost host = new ScriptHost("gate");
		try {
			Object result = host.run("[plugins.FileWatcher.register('Someone', 'AAAA'), plugins.FileWatcher.getRegistration(),"
				+ " plugins.FileWatcher.getMD5Checksum('/etc/hostname'), plugins.ScreenShot.getDisplays()].join('|')", "gate");
			assertEquals("false|FileWatcher-Plugin 1.3.2 is not registered||", result);
		} finally {
			host.close();
		}
	}
}
