/*
 * Holds one message waiting to be sent, together with its SMTP account, the script callback and
 * its arguments, and an optional target ImapFolder, and later records the outcome of the send. The
 * outcome is recorded through setSendResult, which stamps the time and passes the object to
 * SendMailQueue's success or failure handler. createArgumentsArrayForMethod packs this object, the
 * message, the outcome, the arguments and the account's last error message for the callback.
 * Scripts read the fields through the js_ getters, and every js_ setter ignores its input.
 */
package com.norsania.plugin.mailpro;

import com.servoy.j2db.scripting.IScriptObject;

import java.util.Date;

import org.mozilla.javascript.Function;

/**
 * This scripting object contains information about an outgoing message such as
 * the MailMessage, the SMTPAccount used, the MailMessage provided method and
 * optional arguments, etc.
 */
public class OutgoingMessage implements IScriptObject {

	private MailMessage message;
	private Function method;
	private Object[] methodArgs;
	private SMTPAccount account;
	/**
	 * Becomes true once setSendResult runs, whatever the outcome.
	 */
	private boolean alreadySent;
	private boolean success;
	/**
	 * Null until setSendResult stamps the current time.
	 */
	private Date sentOn;
	private ImapFolder folderToSaveTo;
	/**
	 * Failure passed to setSendResult; null before sending or when none was given.
	 */
	private MailProException error;

	/**
	 * Constructs a new OutgoingMessage
	 */
	public OutgoingMessage(MailMessage _message, SMTPAccount _account,
			Function _method, Object[] _methodArgs, ImapFolder _folderToSaveTo) {
		message = _message;
		account = _account;
		method = _method;
		methodArgs = _methodArgs;
		folderToSaveTo = _folderToSaveTo;
	}

	/**
	 * Constructor used by scripting.
	 */
	public OutgoingMessage() {

	}

	/**
	 * Creates and returns an Object[] containing the following:
	 * OutgoingMessage this, MailMessage msg, boolean success, Object[]
	 * methodArgs, String errormessage This array is used to provide the
	 * parameters for the user method.
	 * 
	 * @return Object[]
	 */
	protected Object[] createArgumentsArrayForMethod() {
		// The error text comes from the account's last error message, not from the error field.
		// success is autoboxed to a Boolean.
		Object[] result = new Object[] { this, message, success, methodArgs,
				account.js_getLastErrorMessage() };
		return result;
	}

	protected SMTPAccount getAccount() {
		return account;
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	protected ImapFolder getFolderToSaveTo() {
		return folderToSaveTo;
	}

	protected MailMessage getMessage() {
		return message;
	}

	protected Function getMethod() {
		return method;
	}

	protected Object[] getMethodArgs() {
		return methodArgs;
	}

	public String[] getParameterNames(String methodName) {
		return null;
	}

	public String getSample(String methodName) {
		return null;
	}

	/**
	 * Keys are the script property names, without the js_ prefix.
	 */
	public String getToolTip(String methodName) {
		if (methodName.equals("account"))
			return "Returns the SMTPAccount this message was created in.";
		if (methodName.equals("alreadySent"))
			return "Returns true if the message has already been processed.";
		if (methodName.equals("errorMessage"))
			return "Returns a possible error message if the message was not sent successfully and null otherwise.";
		if (methodName.equals("error"))
			return "Returns a possible error if the message was not sent successfully as a MailProException and null otherwise.";
		if (methodName.equals("folderToSaveTo"))
			return "Returns the ImapFolder this message was saved to if one was provided.";
		if (methodName.equals("message"))
			return "Returns the MailMessage object.";
		if (methodName.equals("methodArguments"))
			return "Returns the method arguments array that was provided when using SMTPAccount.sendMessageInBackground() or null if no arguments were provided.";
		if (methodName.equals("successfullySent"))
			return "Returns true if the message has been successfully sent.";
		if (methodName.equals("sentDate"))
			return "Returns the Date on which this message was sent or null if the message has not yet been sent.";
		if (methodName.equals("getError")) {
			return new String(
					"Returns the last error that might have occured as a MailProException object.");
		}

		return null;
	}

	protected boolean isAlreadySent() {
		return alreadySent;
	}

	public boolean isDeprecated(String methodName) {
		return false;
	}

	protected boolean isSuccess() {
		return success;
	}

	public SMTPAccount js_getAccount() {
		return account;
	}

	/**
	 * Derived from the stored MailProException's message; returns null when no error was recorded.
	 */
	public String js_getErrorMessage() {
		if (error == null)
			return null;
		return error.getMessage();
	}

	public MailProException js_getError() {
		if (error == null)
			return null;
		return this.error;
	}

	/**
	 * Scripts cannot replace the error; the argument is ignored.
	 */
	public void js_setError(MailProException e) {
		// do nothing
	}

	public ImapFolder js_getFolderToSaveTo() {
		return folderToSaveTo;
	}

	public MailMessage js_getMessage() {
		return message;
	}

	public Object[] js_getMethodArguments() {
		return methodArgs;
	}

	public Date js_getSentDate() {
		return sentOn;
	}

	public boolean js_isAlreadySent() {
		return alreadySent;
	}

	public boolean js_isSuccessfullySent() {
		return success;
	}

	public void js_setAccount(SMTPAccount account) {
		// don't do anything
	}

	public void js_setAlreadySent(boolean alreadySent) {
		// don't do anything
	}

	public void js_setErrorMessage(String errorMessage) {
		// don't do anything
	}

	public void js_setFolderToSaveTo(ImapFolder folderToSaveTo) {
		// don't do anything
	}

	public void js_setMessage(MailMessage message) {
		// don't do anything
	}

	public void js_setMethodArguments(Object[] methodArguments) {
		// don't do anything
	}

	public void js_setSentDate(Date sentDate) {
		// don't do anything
	}

	public void js_setSuccessfullySent(boolean success) {

	}

	/**
	 * Stores the outcome and the sent time before notifying the queue, so the queue's handlers
	 * already see the final state of this object.
	 */
	public void setSendResult(boolean success, MailProException error) {
		this.alreadySent = true;
		this.success = success;
		this.error = error;
		sentOn = new Date();
		if (success)
			SendMailQueue.getInstance().messageSentSuccessfully(this);
		else
			SendMailQueue.getInstance().messageSentUnsuccessfully(this);
	}

	/**
	 * A null subject is shown as "no subject", and the host comes from the SMTP account.
	 */
	public String toString() {
		String msgSubject = message.js_getSubject();
		if (msgSubject == null)
			msgSubject = "no subject";
		return "[OutgoingMessage: " + msgSubject + " ("
				+ account.js_getHost() + ")]";
	}

}
