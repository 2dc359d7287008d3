package com.norsania.plugin.filewatcher;

import com.servoy.j2db.util.Debug;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class represents a folder, that can have multiple files in it. If the folder exists, it
 * starts the check and calls events for new files (with optional recursive checking of folders).
 *
 */
public class Folder implements Runnable {
	private File folder;
	
	/** Check in folder recursive? */
	private boolean recursive = true;
	
	/** Also watch hidden files? Hidden files are those reported by File.isHidden(). */
	private boolean includeHidden = false;
	
	/** Files in the folder with their last modification time. */
	private HashMap<File, Long> files = new HashMap<File, Long>();
	
	/** Keep track of added files so we know if a file has actually been changed */
	private ArrayList<File> addedFiles = new ArrayList<File>();
	
	/** List of folders under this; needed when recursive is true */
	private ArrayList<Folder> folders = new ArrayList<Folder>(); 

	/**
	 * Thread that is used to watch the folders
	 */
	private Thread t;
	
	/**
	 * Whether or not the folder is active to be watched. Set by the watcher.
	 */
	private boolean isActive = true;
	
	public Folder(File folder, boolean checkRecursive, boolean includeHidden, boolean isActive) {
		this.folder = folder;
		recursive = checkRecursive;
		this.includeHidden = includeHidden;
		this.isActive = isActive;
		// Contents are read before the thread starts so the first check does not report existing
		// files as new.
		readContent();
		t = new Thread(this, "FolderWatcher-" + folder.getPath());
		t.start();
	}
	
	/**
	 * Read the content of the folder.
	 */
	public void readContent() {
		files.clear();
		folders.clear();
                
		// list() returns null if the folder vanished or cannot be read.
		String[] contentList = folder.list();
		if (contentList == null) {
			return;
		}
		for (int i = 0; i < contentList.length; i++) {
			File file = new File(folder + File.separator + contentList[i]);
			if (!includeHidden) {
				if (file.isHidden()) {
					continue;
				}
			}
			if (file.isFile()) {
				files.put(file, file.lastModified());
			} else if (file.isDirectory()) {
				if (recursive) {
					// Subfolders get their own Folder and thread, so a deep tree starts one thread
					// per directory.
					folders.add(new Folder(file, recursive, includeHidden, isActive));

				}
			}
		}
	}
	
	/**
	 * Read the content of the folder and if something changed, fire the event.
	 */
	public void checkForNewFiles() {
		
		System.out.println("Checking folder " + folder.getName() + " for new files");
		
		String[] currentContent = folder.list();
		if (currentContent == null) {
			return;
		}
		for (int i = 0; i < currentContent.length; i++) {
			File file = new File(folder  + File.separator + currentContent[i]);
			if (!includeHidden) {
				if (file.isHidden()) {
					continue;
				}
			}
			
			// get the timestamp of the file and figure out if the file is in the
			// files list already and if there is a new timestamp.
			long fileModification = file.lastModified();
			
			// Existing files are compared by timestamp; only a newer lastModified counts as a
			// change.
			if (file.isFile() && !files.containsKey(file)) {
				// New file!!!
				fireFileAddedEvent(file);
				addedFiles.add(file);
				files.put(file, fileModification);
			} else if (file.isFile() && files.get(file) < fileModification) {
				// file was modified
				fireFileModifiedEvent(file);
				files.put(file, fileModification);
				
			} else if (file.isDirectory() && !containsFolder(file)) {
				fireFolderAddedEvent(file);
				// The last argument passes recursive as the active flag, so a non recursive folder
				// creates inactive children.
				folders.add(new Folder(file, recursive, includeHidden, recursive));
			}
		}
	}
	
	private boolean containsFolder(File file) {
		for (Folder f : folders) {
			if (f.folder.equals(file)) {
				return true;
			}
		}
		return false;
	}

	public void fireFolderAddedEvent(File file) {
		// TODO this is where you would call the event ...
		System.out.println("Folder " + file.getName() + " added");
	}

	public void fireFileAddedEvent(File file) {
		// TODO this is where you would call the event ...
		System.out.println("File " + file.getName() + " added");
	}

	public void fireFileModifiedEvent(File file) {
		// TODO this is where you would call the event ...
		System.out.println("File " + file.getName() + " added");
	}

	@Override
	public String toString() {
		return folder.toString();
	}

	/**
	 * Continuously checks the folder while active.
	 */
	@Override
	public void run() {
		// Polls once a second until setActive(false); isActive is not volatile, so the change may
		// be seen late by this thread.
		while (isActive) {
			checkForNewFiles();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Debug.error(e);
			}
		}
	}

	/**
	 * Is the folder active?
	 * @return true if active, false if not
	 */
	public boolean isActive() {
		return isActive;
	}

	/**
	 * Set the active state
	 * @param isActive true to activate, false to deactivate
	 */
	public void setActive(boolean isActive) {
		this.isActive = isActive;
		if (isActive && !t.isAlive()) {
			t = new Thread(this, "FolderWatcher-" + folder.getPath());
			t.start();
		}
		// Children of a non recursive folder stay inactive.
		for (Folder f : folders) {
			f.setActive(isActive && recursive);
		}
	}
	
	

}
