package com.norsania.plugin.log;

import com.servoy.j2db.scripting.IScriptObject;

import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.net.SMTPAppender;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.TriggeringEventEvaluator;
import org.apache.log4j.varia.LevelRangeFilter;

/**
 * 
 * Logger connected to an SMTP server. It writes every message from 
 * the configured level on (ERROR by default) via Email. 
 *
 */
public class MailLogger implements IScriptObject {
	private SMTPAppender appender;

	private Logger log;

	/**
	 * Leaves the instance unconfigured. Never use it.
	 */
	public MailLogger() {
	}

	/**
	 * The appender only sends mail after the required fields are set through the setters.
	 */
	public MailLogger(Layout layout, Logger log) {
		this.log = log;
		appender = new SMTPAppender();
		appender.setLayout(layout);
		appender.setName("smtpAppender");
		// Up to 512 events are kept in the cyclic buffer and sent as context with each triggering
		// message.
		appender.setBufferSize(512);
		// The level is set before the address fields, so activateOptions here finds them null and
		// does not attach yet.
		js_setLevel("ERROR");
		appender.setSMTPDebug(false);
	}

	/**
	 * @sample
	 * log.mailLogger.bcc = bccAddress;
	 * @return bcc address
	 */
	public String js_getBcc() {
		return appender.getBcc();
	}

	/**
	 * @sample
	 * log.mailLogger.cc = ccAddress;
	 * @return cc address
	 */
	public String js_getCc() {
		return appender.getCc();
	}

	/**
	 * @sample
	 * log.mailLogger.from = fromAddress;
	 * @return from address
	 */
	public String js_getFrom() {
		return appender.getFrom();
	}

	/**
	 * @sample
	 * log.mailLogger.host = smtpHost;
	 * @return SMTP host
	 */
	public String js_getHost() {
		return appender.getSMTPHost();
	}

	/**
	 * @sample
	 * log.mailLogger.password = 'passwort';
	 * @return SMTP password
	 */
	public String js_getPassword() {
		return appender.getSMTPPassword();
	}

	/**
	 * @sample
	 * log.mailLogger.subject = 'Logmessages';
	 * @return subject
	 */
	public String js_getSubject() {
		return appender.getSubject();
	}

	/**
	 * @sample
	 * log.mailLogger.to = toAddress;
	 * @return to address
	 */
	public String js_getTo() {
		return appender.getTo();
	}

	/**
	 * @sample
	 * log.mailLogger.userName = smtpUserName;
	 * @return SMTP username
	 */
	public String js_getUserName() {
		return appender.getSMTPUsername();
	}

	/**
	 * @sample
	 * log.mailLogger.bcc = bccAddress;
	 * @param Bcc bcc address
	 */
	public void js_setBcc(String Bcc) {
		appender.setBcc(Bcc);
		activateOptions();
	}

	/**
	 * @sample
	 * log.mailLogger.cc = ccAddress;
	 * @param Cc cc address
	 */
	public void js_setCc(String Cc) {
		appender.setCc(Cc);
		activateOptions();
	}

	/**
	 * @sample
	 * log.mailLogger.from = fromAddress;
	 * @param From from address
	 */
	public void js_setFrom(String From) {
		appender.setFrom(From);
		activateOptions();
	}

	/**
	 * @sample
	 * log.mailLogger.host = smtpHost;
	 * @param Host SMTP host
	 */
	public void js_setHost(String Host) {
		appender.setSMTPHost(Host);
		activateOptions();
	}

	/**
	 * 
	 * @param level name of the minimum log level (ERROR, DEBUG)
	 */
	public void js_setLevel(String level) {
		// An unknown or null name falls back to log4j's default of DEBUG, so a typo mails almost
		// everything.
		final Level l = Level.toLevel(level);
		LevelRangeFilter filter = new LevelRangeFilter();
		filter.setLevelMin(l);
		// The range runs from the chosen level up to FATAL, so every more severe message is mailed
		// too.
		filter.setLevelMax(Level.FATAL);
		// Clears earlier filters so that repeated calls replace the level range instead of
		// stacking filters, which would keep narrowing what gets mailed.
		appender.clearFilters();
		appender.addFilter(filter);
		appender.setEvaluator(new TriggeringEventEvaluator() {
			public boolean isTriggeringEvent(LoggingEvent event) {
				return event.getLevel().isGreaterOrEqual(l);
			}
		});
		activateOptions();
	}

	/**
	 * @sample
	 * log.mailLogger.password = 'passwort';
	 * @param Password SMTP password
	 */
	public void js_setPassword(String Password) {
		appender.setSMTPPassword(Password);
		activateOptions();
	}

	/**
	 * @sample
	 * log.mailLogger.subject = 'Logmessages';
	 * @param Subject subject
	 */
	public void js_setSubject(String Subject) {
		appender.setSubject(Subject);
		activateOptions();
	}

	/**
	 * @sample
	 * log.mailLogger.to = toAddress;
	 * @param to to address
	 */
	public void js_setTo(String to) {
		appender.setTo(to);
		activateOptions();
	}

	/**
	 * @sample
	 * log.mailLogger.userName = smtpUserName;
	 * @param UserName SMTP username
	 */
	public void js_setUserName(String UserName) {
		appender.setSMTPUsername(UserName);
		activateOptions();
	}
	
	/**
	 * @return the instance of the Appender
	 */
	public SMTPAppender getAppender() {
		return appender;
	}
	
	/**
	 * Attaches the appender to the logger only once from, subject, to and host are all set; until
	 * then nothing is mailed. Every setter calls this again, so after the required fields are set
	 * each further change re-runs activateOptions and addAppender on the same appender.
	 */
	public void activateOptions() {
		if (appender.getFrom() != null && appender.getSubject() != null
				&& appender.getTo() != null && appender.getSMTPHost() != null) {
			appender.activateOptions();
			log.addAppender(appender);
		}
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	public String[] getParameterNames(String method) {
		// Keys are the property names without the js_ prefix; unknown names get null.
		if (method.equals("Bcc"))
			return new String[] { "BCCaddress" };
		else if (method.equals("Cc"))
			return new String[] { "CCaddress" };
		else if (method.equals("From"))
			return new String[] { "FROMaddress" };
		else if (method.equals("Host"))
			return new String[] { "SMTPserverAddress" };
		else if (method.equals("Password"))
			return new String[] { "SMTPpassword" };
		else if (method.equals("Subject"))
			return new String[] { "Subject" };
		else if (method.equals("To"))
			return new String[] { "TOaddress" };
		else if (method.equals("UserName"))
			return new String[] { "SMTPusername" };
		else if (method.equals("setLevel"))
			return new String[] { "String level" };
		return null;
	}

	public String getSample(String method) {
		// currently not used
		return null;
	}

	public String getToolTip(String method) {
		// Unlike getParameterNames, these keys start lowercase, matching the scripting property
		// names.
		if (method.equals("bcc"))
			return new String("Gets / sets the BCC address for a message.");
		else if (method.equals("cc"))
			return new String("Gets / sets the CC address for a message.");
		else if (method.equals("from"))
			return new String("Gets / sets the From address for a message.");
		else if (method.equals("host"))
			return new String("Gets / sets the SMTP server address.");
		else if (method.equals("password"))
			return new String("Gets / sets the SMTP password.");
		else if (method.equals("subject"))
			return new String("Gets / sets the subject of a message.");
		else if (method.equals("to"))
			return new String("Gets / sets the To address of a message.");
		else if (method.equals("userName"))
			return new String("Gets / sets the SMTP username.");
		else if (method.equals("setLevel"))
			return new String(
					"Sets the minimum level, from which on messages are sent via Email.");
		else
			return null;
	}

	public boolean isDeprecated(String method) {
		return false;
	}
	
	@Override
	public String toString() {
		// Needs the constructor taking a Logger; an instance from the no-argument constructor has
		// no log here.
		return new StringBuilder().append("[MailLogger: ").append(log.logger.getName())
				.append("]").toString();
	}

}
