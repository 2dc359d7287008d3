package com.norsania.plugin.filewatcher;

import com.norsania.plugin.support.IServoyUtils;
import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.plugins.IClientPluginAccess;
import com.servoy.j2db.util.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.mozilla.javascript.Function;

/**
 * This watches an instance of file. This is NOT a folder, but a single file.
 *
 */
public class Watcher implements Runnable {
	
	private Thread t; 
	
	private boolean isActive; 
	
	/**
	 * Polling period in milliseconds.
	 */
	private int checkInterval = 1000;
	
	/** list of files to watch */
	private HashMap<File, Long> files = new HashMap<File, Long>();
	
	/** method to call if a file is modified */
	private Function method;
	
	/** arguments to pass to method */
	private HashMap<File, Object[]> methodArgs = new HashMap<File, Object[]>();
	
	private HashMap<File, Long> removedFiles = new HashMap<File, Long>();
	
	private IServoyUtils iServoyUtils;
	private IClientPluginAccess iClientPluginAccess;
	
	public Watcher(IClientPluginAccess icpa, IServoyUtils iServoyUtils) {
		this.iClientPluginAccess = icpa;
		this.iServoyUtils = iServoyUtils;
		t = new Thread(this, "FileWatcher");
		t.start();
	}
	
	/**
	 * Set the method to call if a file is modified
	 * 
	 * @param method the method 
	 */
	public void setMethod(Function method) {
		this.method = method;
	}
	
	/**
	 * Add a file to the watch list
	 * 
	 * @param file
	 */
	public synchronized void addFile(File file) {
		long lastModified = file.lastModified();
		files.put(file, lastModified);
		if (!isActive) {
			setIsActive(true);
		}
	}
	
	/**
	 * Add a file to the watch list
	 * 
	 * @param file watched file
	 * @param methodArgs method arguments
	 */
	public synchronized void addFile(File file, Object[] methodArgs) {
		long lastModified = file.lastModified();
		files.put(file, lastModified);
		this.methodArgs.put(file, methodArgs);
		// Adding a file restarts polling if it stopped, for example after the list ran empty.
		if (!isActive) {
			isActive = true;
			if (t != null) {
				if (!t.isAlive()) {
					t = new Thread(this, "FileWatcher");
					t.start();
				}
			} else {
				t = new Thread(this, "FileWatcher");
				t.start();
			}
		}
		
	}
	
	/**
	 * Remove a file from the watch list.
	 * 
	 * @param file
	 */
	public synchronized void removeFile(File file) {
		files.remove(file);
	}
	
	/**
	 * Starts the thread to check if a file is modified.
	 */
	@Override
	public void run() {
		// Starting the thread forces the active flag on, so a watcher created inactive begins
		// polling anyway.
		isActive = true;
		while (isActive) {
			try {
				checkFiles();
				Thread.sleep(checkInterval);
			} catch (InterruptedException e) {
				Debug.error(e);
			}
			
		}
	}
	
	/**
	 * Returns if the watcher is active.
	 * 
	 * @return true if active, else false
	 */
	public boolean getIsActive() {
		return isActive;
	}
	
	/**
	 * Set the watcher active.
	 * 
	 * @param isActive true to activate, false to deactivate
	 */
	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
		if (isActive) {
			// A new thread is started only if the old one has ended; a still running thread just
			// resumes looping.
			if (!t.isAlive()) {
				t = new Thread(this, "FileWatcher");
				t.start();
			}
		}
	}
	
	/**
	 * Check each file to see if they are modified. If modified, 
	 * call the method.
	 */
	private void checkFiles() {
		HashMap<File, Long> snapshot;
		synchronized (this) {
			snapshot = new HashMap<File, Long>(files);
		}
		Set<File> keys = snapshot.keySet();
		ArrayList<File> filesToRemove = new ArrayList<File>();
		Iterator<File> iterator = keys.iterator();
		while (iterator.hasNext()) {
			File file = iterator.next();
			// The stored timestamp is compared for any difference, so a file set to an older time
			// is also reported.
			long lastModified = snapshot.get(file).longValue();
			long fileModified = file.lastModified();
			// check if it exists
			if (file.exists()) {
				if (fileModified != lastModified) {
					Object[] args;
					synchronized (this) {
						if (files.containsKey(file)) {
							files.put(file, fileModified);
						}
						args = methodArgs.get(file);
					}
					if (args == null) {
						// The callback always gets the absolute path, the method arguments (empty
						// array when none were given) and the modification time.
						execute(method, new Object[] {file.getAbsolutePath(), new Object[0], new Date(fileModified)});
					} else {
						execute(method, new Object[] {file.getAbsolutePath(), args, new Date(fileModified)});
					}
				}
			} else {
				// Missing files are collected and removed after the loop, since removing during
				// iteration of the key set would fail.
				filesToRemove.add(file);
			}
			
		} 
		// remove the files that do not exist
		synchronized (this) {
			iterator = filesToRemove.iterator();
			while (iterator.hasNext()) {
				File file = iterator.next();
				// The last known timestamp is kept, and a file stays in removedFiles even if it
				// reappears and is watched again.
				this.removedFiles.put(file, files.get(file));
				files.remove(file);
				methodArgs.remove(file);
			}
			// With nothing left to watch the loop stops; addFile restarts it.
			if (files.size() == 0) {
				isActive = false; 
			}
		}
	}
		
	public JSFile[] getWatchedFiles() {
		Set<File> keys = files.keySet();
		ArrayList<JSFile> watchedFiles = new ArrayList<JSFile>();
		Iterator<File> iterator = keys.iterator();
		while (iterator.hasNext()) {
			File file = iterator.next();
			watchedFiles.add(new JSFile(file));
		}
		
		JSFile[] result = new JSFile[watchedFiles.size()];
		return watchedFiles.toArray(result);
	}
	
	public JSFile[] getOpenFiles() {
		Set<File> keys = files.keySet();
		// Each file is probed with isFileOpen, which may rename it on Windows or run lsof
		// elsewhere, so this is slow for many files.
		ArrayList<JSFile> openFiles = new ArrayList<JSFile>();
		Iterator<File> iterator = keys.iterator();
		while (iterator.hasNext()) {
			File file = iterator.next();
			if (FileWatcherProvider.isFileOpen(file)) {
				openFiles.add(new JSFile(file));
			}
		}
		
		JSFile[] result = new JSFile[openFiles.size()];
		return openFiles.toArray(result);
	}
	
	public JSFile[] getRemovedFiles() {
		Set<File> keys = removedFiles.keySet();
		ArrayList<JSFile> removed = new ArrayList<JSFile>();
		Iterator<File> iterator = keys.iterator();
		while (iterator.hasNext()) {
			File file = iterator.next();
			removed.add(new JSFile(file));
		}
		
		JSFile[] result = new JSFile[removed.size()];
		return removed.toArray(result);
	}
	
	/**
	 * Calls the method.
	 * 
	 * @param method
	 * @param arguments
	 */
	private void execute(Function method, Object[] arguments) {
		// Runs the script callback through the client utils; the false flag is passed through as
		// is.
		iServoyUtils.executeMethod(iClientPluginAccess, method, arguments, false);
	}
}
