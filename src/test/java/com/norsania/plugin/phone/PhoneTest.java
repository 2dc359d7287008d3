/*
 * Drives the phone plugin against a local StliServer that records the commands it gets and sends
 * event lines on request. Before each test a fresh host defines onCall, which appends "direction
 * number state" to a calls array, and a plugin for device 212 is connected to the server with that
 * callback; after each test the plugin disconnects and server and host close. Callbacks arrive
 * asynchronously, so waitForCalls polls the script array.
 */
package com.norsania.plugin.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mozilla.javascript.Function;

import standin.ScriptHost;
import standin.StliServer;

public class PhoneTest {
	private ScriptHost host;
	private StliServer server;
	private PhonePluginProvider phone;

	@Before
	public void connect() throws Exception {
		host = new ScriptHost("phone");
		// Port 0 lets the system pick a free port, read back through getPort.
		server = new StliServer(0);
		host.run("var calls = []; function onCall(call) { calls.push(call.direction + ' ' + call.phoneNumber + ' ' + call.state); }", "phone");
		phone = newPhone(server.getPort());
		assertTrue(connect(phone));
		phone.js_setCallbackMethod(onCall());
	}

	private PhonePluginProvider newPhone(int port) throws Exception {
		// The instance initializer calls initialize before getScriptObject is asked for the
		// provider.
		PhonePluginProvider p = (PhonePluginProvider) new PhonePlugin() {{ initialize(host.client); }}.getScriptObject();
		p.js_setServerAddress("127.0.0.1");
		p.js_setServerPort(port);
		p.js_setDevice(212);
		return p;
	}

	/** Connects as js_connect does once past the licence check. */
	private static boolean connect(PhonePluginProvider p) throws Exception {
		Method createSocket = PhonePluginProvider.class.getDeclaredMethod("createSocket");
		createSocket.setAccessible(true);
		boolean connected = (Boolean) createSocket.invoke(p);
		if (connected) p.startCallListener();
		return connected;
	}

	private Function onCall() {
		return (Function) host.scope.get("onCall", host.scope);
	}

	@After
	public void close() throws Exception {
		phone.js_disconnect();
		server.close();
		host.close();
	}

	private Object waitForCalls(int n) throws Exception {
		// Waits up to 60 × 50 ms for n callbacks, then returns whatever has arrived, so a
		// shortfall shows in the assertion's text.
		for (int i = 0; i < 60 && ((Number) host.run("calls.length", "x")).intValue() < n; i++) Thread.sleep(50);
		return host.run("calls.join(',')", "x");
	}

	@Test
	public void outgoingAndIncomingCallsAreTrackedThroughTheCallback() throws Exception {
		assertTrue(phone.js_isConnected());
		phone.js_setDiallingPrefix("0");
		// The prefix 0 is put in front and the non-digits of "(123) 456-789" are dropped, giving
		// 0123456789.
		assertEquals("0123456789", phone.js_makeCall("(123) 456-789").js_getPhoneNumber());
		// the callback runs asynchronously: each event waits for its callback before the next changes the call
		server.send("Delivered 212 newCall 0123456789");
		waitForCalls(1);
		server.send("Established 212 newCall 0123456789");
		waitForCalls(2);
		server.send("ConnectionCleared 212");
		assertEquals("OUTGOING 0123456789 IDLE,OUTGOING 0123456789 CONNECTED,OUTGOING 0123456789 DISCONNECTED", waitForCalls(3));

		server.send("Delivered 212 newCall 0987654321");
		server.send("212:alerting");
		waitForCalls(4);
		phone.js_answerCall();
		server.send("212:connect");
		waitForCalls(5);
		phone.js_terminateCall();
		server.send("ConnectionCleared 212");
		assertTrue(waitForCalls(6).toString().endsWith("INCOMING 0987654321 RINGING,INCOMING 0987654321 CONNECTED,INCOMING 0987654321 DISCONNECTED"));
		assertEquals(2, phone.js_getAllCalls().length);
		assertTrue(phone.js_disconnect());
		// Polls for all six commands: handshake, monitor start, the three call commands, then
		// monitor stop on disconnect.
		for (int i = 0; i < 40 && server.getCommands().size() < 6; i++) Thread.sleep(50);
		assertEquals(Arrays.asList("STLI", "MonitorStart 212", "MakeCall 212 0123456789", "AnswerCall 212", "ClearConnection 212", "MonitorStop 212"), server.getCommands());
	}

	@Test
	public void eventLinesAreParsedByTheirRules() throws Exception {
		// an internal caller (under 5 digits) is not notified, a transfer brings the new number
		server.send("Delivered 212 newCall 345");
		server.send("212:alerting");
		server.send("Established 212 transfer 0555123456");
		// Only one callback: the 3-digit delivery gives none, and the transfer supplies the
		// number.
		assertEquals("INCOMING 0555123456 RINGING", waitForCalls(1));
		server.send("error_ind INVALID_DEVICE");
		server.send("ConnectionCleared 212");
		waitForCalls(2);
		// The error line sets the last error message, and ConnectionCleared leaves no active call.
		assertEquals("INVALID_DEVICE", phone.js_getLastErrorMessage());
		assertNull(phone.js_getActiveCall());
	}

	@Test
	public void aCallerNumberThatStartsWithTheDeviceNumberIsKeptWhole() throws Exception {
		server.send("Delivered 212 newCall 2125551234");
		server.send("212:alerting");
		assertEquals("INCOMING 2125551234 RINGING", waitForCalls(1));
	}

	@Test(timeout = 20000)
	public void aServerThatNeverAnswersEndsTheConnect() throws Exception {
		// This socket accepts a connection but never replies, so connect must end with NORESPONSE;
		// the timeout keeps the test from hanging.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			PhonePluginProvider other = newPhone(silent.getLocalPort());
			assertFalse(connect(other));
			assertEquals("NORESPONSE", other.js_getLastErrorMessage());
		}
	}

	@Test
	public void aFailedConnectLeavesThePluginUnconnected() throws Exception {
		int port;
		// The port is taken and released again, so nothing from this test listens there when
		// connect tries it.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		PhonePluginProvider other = newPhone(port);
		assertFalse(connect(other));
		assertFalse(other.js_isConnected());
	}

	@Test
	public void aCallIsFoundByItsUserObjectAmongCallsWithoutOne() throws Exception {
		// This first call has no user object, so the lookup must pass over it.
		phone.js_makeCall("0123456789");
		Call call = phone.js_makeCall("0987654321");
		call.js_setUserObject("customer 7");
		assertSame(call, phone.js_getCallByUserObject("customer 7"));
		assertNull(phone.js_getCallByUserObject("customer 8"));
	}

	@Test
	public void aCallbackSetBeforeConnectGetsTheCallEvents() throws Exception {
		StliServer other = new StliServer(0);
		PhonePluginProvider early = newPhone(other.getPort());
		// This plugin is not the one closed after each test, so it is disconnected here with its
		// own server.
		try {
			early.js_setCallbackMethod(onCall());
			assertTrue(connect(early));
			other.send("Delivered 212 newCall 0555123456");
			other.send("212:alerting");
			assertEquals("INCOMING 0555123456 RINGING", waitForCalls(1));
		} finally {
			early.js_disconnect();
			other.close();
		}
	}
}
