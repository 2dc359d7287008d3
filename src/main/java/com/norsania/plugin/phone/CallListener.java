/*
 * Reads line-based event messages from a telephony server socket on its own thread and turns them
 * into Call objects for a PhonePluginProvider. Each line is matched by substring against keywords:
 * a newCall line with no current call creates one, later lines set its initiated, established or
 * terminated time or its phone number, and a cleared-connection line ends it and drops it. Most
 * state changes end in executeCallbackMethod, which hands the current call to the provider's
 * script callback. Error lines are copied into the provider's lastErrorMessage, and only one call
 * is tracked at a time.
 */
package com.norsania.plugin.phone;

import com.servoy.j2db.util.Debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Date;

import org.apache.log4j.Logger;

public class CallListener implements Runnable {
	private BufferedReader sockInput = null;
	private Thread communicationThread;
	private PhonePluginProvider provider;
	private int device;
	/**
	 * The one call being tracked; null between calls, which is what lets the next newCall line
	 * start a new Call.
	 */
	private Call lastCall;
	
	private Logger logger = Logger.getLogger("Phone.Listener");
	
	/**
	 * Create a new listener on the socket to a server.
	 * 
	 * @param socket
	 * @param teamCallClientProvider
	 */
	public CallListener(Socket socket, PhonePluginProvider teamCallClientProvider) {
		try {
			this.provider = teamCallClientProvider;
			this.device = teamCallClientProvider.device;
			// The thread starts only after the reader and device are set, because run reads both
			// at once; if getInputStream fails, the error is logged and no thread is started.
			this.sockInput = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			this.communicationThread = new Thread(this);
			this.communicationThread.start();
		} catch (IOException e) {
			Debug.error(e);
		}
	}

	/**
	 * The main loop of the thread.
	 */
	public void run() {
		try {
			String response;
			// readLine returns null when the server closes the stream, which ends the loop and the
			// thread.
			while ((response = sockInput.readLine()) != null) {
				logger.trace("Listener received: " + response);
				if (response.contains("error_ind") && !response.contains("SUCCESS")) {
					// getting errorcode and description
					provider.lastErrorMessage = response.replaceAll("error_ind ", "");
				}
				// This block sets lastCall, so on the same line the incoming-call branch below is
				// skipped and the line goes on through the else-if chain.
				if (response.contains("Initiated") && response.contains("newCall") && lastCall == null) {
					// create new outgoing call
					lastCall = new Call(Call.DIRECTION_OUTGOING, new Integer(device).toString());
					lastCall.setInitiated(new Date());
					provider.addCallToList(lastCall);
				}
				if (response.contains("newCall") && lastCall == null) {
					// create new call
					lastCall = new Call(Call.DIRECTION_INCOMING, new Integer(device).toString(), getNumberFromResponse(response));
					lastCall.setInitiated(new Date());
					provider.addCallToList(lastCall);

				} else if (response.contains(":initiate") && lastCall != null) {
					// handle initiated messages
					lastCall.setInitiated(new Date());

				} else if (response.contains(":alerting") && lastCall != null) {
					// call is alerting
					lastCall.setInitiated(new Date());
					executeCallbackMethod();

				} else if (response.contains(":connect") && lastCall != null && lastCall.js_getDirection().equals(Call.DIRECTION_INCOMING)) {
					// for incoming call change the status to established
					lastCall.setEstablished(new Date());
					executeCallbackMethod();
					
				} else if (response.contains("Delivered") && response.contains("newCall") && lastCall != null && lastCall.js_getDirection().equals(Call.DIRECTION_OUTGOING)) {
					// for outgoing call set the number
					int originalPhoneNumberLength = (lastCall.phoneNumber != null ? lastCall.phoneNumber.length() : 0);
					// The number is taken when none is known yet, or when an incoming call holds
					// fewer than 5 characters, so a short number can be replaced by a longer one
					// from a later line.
					if (lastCall.phoneNumber == null || (lastCall.js_getDirection().equals(Call.DIRECTION_INCOMING) && lastCall.phoneNumber.length() < 5)) {
						String result = getNumberFromResponse(response);
						if (result != null && !result.equals("\"\"")) {
							lastCall.phoneNumber = result;
						}
					}
	
					// Outgoing calls notify every time; incoming calls notify only when the number
					// grows from under 5 to 5 or more characters, e.g. "12" then "0123456" fires
					// once.
					if (lastCall.js_getDirection().equals(Call.DIRECTION_OUTGOING) || (lastCall.phoneNumber != null && originalPhoneNumberLength < 5 && lastCall.phoneNumber.length() >= 5)) {
						executeCallbackMethod();
					}
					
				} else if (response.contains("Established") && response.contains("newCall") && lastCall != null) {
					// Incoming calls get their established time from the :connect branch instead.
					if (lastCall.js_getDirection().equals(Call.DIRECTION_OUTGOING)) {
						lastCall.setEstablished(new Date());
					}
					// collect the request number (there can be 2 requests for newCall with phone number)
					int originalPhoneNumberLength = (lastCall.phoneNumber != null ? lastCall.phoneNumber.length() : 0);
					if (lastCall.phoneNumber == null || (lastCall.js_getDirection().equals(Call.DIRECTION_INCOMING) && lastCall.phoneNumber.length() < 5)) {
						String result = getNumberFromResponse(response);
						if (result != null && !result.equals("\"\"")) {
							lastCall.phoneNumber = result;
						}
					}
	
					if (lastCall.js_getDirection().equals(Call.DIRECTION_OUTGOING) || (lastCall.phoneNumber != null && originalPhoneNumberLength < 5 && lastCall.phoneNumber.length() >= 5)) {
						executeCallbackMethod();
					}
					
				} else if (response.contains("Established") && response.contains("transfer") && lastCall != null) {
					// get new phone number from transfered call
					lastCall.phoneNumber = getNumberFromResponse(response);
					executeCallbackMethod();
					
				} else if (response.contains("ConnectionCleared") && lastCall != null) {
					lastCall.setTerminated(new Date());
					logger.debug("LastCall is now " + lastCall.js_getState() + "; device " + lastCall.deviceNumber + "; direction " + lastCall.direction + "; call to/from " + lastCall.phoneNumber);
					// The callback must run before lastCall is cleared, since
					// executeCallbackMethod reads lastCall and the script sees the state
					// DISCONNECTED.
					executeCallbackMethod();
					lastCall = null;

				} else if (response.contains("ClearConnection") && lastCall != null) {
					lastCall.setTerminated(new Date());
					logger.trace("Call is now " + lastCall.js_getState() + "; device " + lastCall.deviceNumber + "; direction " + lastCall.direction + "; call to/from " + lastCall.phoneNumber + "; initiated " + lastCall.initiated + "; established " + lastCall.established + "; terminated " + lastCall.terminated);
					executeCallbackMethod();
					lastCall = null;
				}
				if (lastCall != null) {
					logger.trace("Call is now " + lastCall.js_getState()+ "; device " + lastCall.deviceNumber + "; direction " + lastCall.direction + "; call to/from " + lastCall.phoneNumber + "; initiated " + lastCall.initiated + "; established " + lastCall.established + "; terminated " + lastCall.terminated);
				}
			}
		} catch (IOException e) {
			logger.debug("Listener: " + e.getMessage());
		}
	}

	protected void stopListener() {
		// Clears the thread reference only; run keeps reading until the stream ends or throws.
		communicationThread = null;
	}

	/*
	 * extract the phone number out of a response line
	 */
	private String getNumberFromResponse(String serverResponse) {
		if (serverResponse == null || serverResponse.equals("")) {
			return null;
		}
		// Removes " <device>" only when no digit follows, so for device 21, " 21" goes but " 210"
		// stays. Example: "Established newCall 21 0123456" becomes "newCall 0123456", and the
		// second token "0123456" is returned. The line must hold at least two space-separated
		// tokens after these removals.
		serverResponse = serverResponse.replaceAll(" " + device + "(?!\\d)", "");
		serverResponse = serverResponse.replaceAll("Delivered ", "");
		serverResponse = serverResponse.replaceAll("Established ", "");
		String number = serverResponse.split(" ")[1];
		if (number.equals("\"\"")) {
			number = null;
			logger.debug("getNumberFromResponse: no phoneNumber found");
		} else {
			logger.trace("getNumberFromResponse: |" + number + "|");
		}
		return number;
	}
	
	// -----------------------------
	// getters and setters
	// -----------------------------

	protected Call getLastCall() {
		return lastCall;
	}

	protected void setLastCall(Call lastCall) {
		this.lastCall = lastCall;
	}

	// -----------------------------
	// execute javascript method for call back
	// -----------------------------

	private void executeCallbackMethod() {
		if (provider.callbackMethod != null && lastCall != null) {
			// With dontNotifyInternalCalls off, or with no number yet, the callback runs; with it
			// on and a number known, it runs only for 5 or more characters, so "1234" is skipped
			// and "12345" fires.
			if (!(provider.dontNotifyInternalCalls && lastCall.phoneNumber != null) || (provider.dontNotifyInternalCalls && lastCall.phoneNumber.length() > 4)) {
				logger.debug("callback will be executed with state " + lastCall.js_getState());
				provider.executeMethod(provider.callbackMethod, new Object[] { lastCall });
			} else {
				logger.debug("Callbackmethod was NOT executed, because phoneNumber was to short: " + lastCall.phoneNumber);
			}
		} else {
			logger.warn("executeCallbackMethod: callback or lastCall is null. Can't execute callback method");
		}
	}

}
