package com.norsania.plugin.pdi.vcard;

import com.servoy.extensions.plugins.file.JSFile;
import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class AddressBook implements IScriptObject {

    /**
     * Insertion order is kept, and that is the order used when writing to a file.
     */
    private ArrayList<VCard> vcards = new ArrayList<VCard>();

    /**
     * Adds the given VCard object to this address book.
     */
    public void addVCard(VCard vcard) {
        vcards.add(vcard);
    }

    /**
     * Adds the given VCard object to this address book.
     */
    public void js_addVCard(VCard vcard) {
        addVCard(vcard);
    }

    /**
     * Gets the vCards of this address book as a VCard array.
     */
    public VCard[] js_getVCards() {
        VCard[] result = new VCard[vcards.size()];
        // Returns a new array, so changing the array does not change the book.
        result = vcards.toArray(result);
        return result;
    }

    /**
     * Sets the vCards of this address book from a VCard array.
     */
    public void js_setVCards(VCard[] vcards) {
        // Replaces the list instead of merging into it; a null array throws after the old list is
        // already dropped.
        this.vcards = new ArrayList<VCard>();
        for (int i = 0; i < vcards.length; i++) {
            this.vcards.add(vcards[i]);
        }
    }

    /**
     * Gets the number of vCards in this address book.
     */
    public int js_getNumberOfVCards() {
        return vcards.size();
    }

    /**
     * The setter has no effect on purpose; the count follows from the vCards that are added.
     */
    public void js_setNumberOfVCards(int vcards) {
        // not implemented, number is set by actually adding vCard objects.
    }

    /**
     * Writes this address book to the given file path.
     * @param args 0: target file path (String) or a reference to JSFile
     *             1: optional encoding
     * @return true if the file could be written.
     */
    public boolean js_writeToFile(Object[] args) {
        // Returns false instead of throwing on a missing target or a wrong target type.
        if (args == null || args.length == 0) {
            return false;
        }

        File outFile = null;
        if (args[0] instanceof String) {
            outFile = new File((String) args[0]);
        } else if( args[0] instanceof JSFile){
            outFile = ((JSFile) args[0]).getFile();
        } else {
            // first argument is invalid
            return false;
        }

        String encoding = "UTF-8";
        // The encoding defaults to UTF-8; an encoding argument that is not a String is ignored.
        if (args.length >= 2 && args[1] instanceof String) {
            encoding = (String) args[1];
        }

        StringBuffer sb = new StringBuffer();
        Iterator<VCard> iterator = vcards.iterator();
        while (iterator.hasNext()) {
            VCard vcard = iterator.next();
            // The vCards are joined with no separator, so each one's own text must end with its
            // line break.
            String vcardData = vcard.getVCard().toString();
            // The whole book is built in memory before the file is opened, so an error while
            // serialising leaves any existing file untouched.
            sb.append(vcardData);
        }

        OutputStreamWriter out = null;
        try {
            // Opening the stream truncates an existing file; an unknown encoding throws
            // UnsupportedEncodingException, which is an IOException and is caught, though the file
            // is already created by then.
            FileOutputStream fos = new FileOutputStream(outFile);
            out = new OutputStreamWriter(fos, encoding);
            out.write(sb.toString());
        } catch (IOException e) {
            Debug.error(e);
            // The finally block still runs after this return, so the writer is closed.
            return false;
        } finally {
            try {
                if (out != null) {
                    // Closing flushes the writer; a failure here is only logged and the method
                    // still reports success.
                    out.close();
                }
            } catch (IOException e) {
                Debug.error(e);
            }
        }

        return true;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "[AddressBook: " + vcards.size() + " VCards]";
    }

    public Class[] getAllReturnedTypes() {
        return null;
    }

    public String[] getParameterNames(String methodName) {
        if (methodName.equals("writeToFile")) {
            return new String[] { "String filePath / JSFile targetFile", "[String encoding]" };
        } else if (methodName.equals("addVCard")) {
            return new String[] { "vcard" };
        }

        return null;
    }

    public String getSample(String methodName) {
        return null;  // No samples yet.
    }

    public String getToolTip(String methodName) {
        if (methodName.equals("VCards")) {
            return "Gets / Sets the vCards of this address book as a VCard array.";
        } else if (methodName.equals("numberOfVCards")) {
            return "Gets the number of vCards in this address book.";
        } else if (methodName.equals("addVCard")) {
            return "Adds the given VCard object to this address book.";
        } else if (methodName.equals("writeToFile")) {
            return "Writes this address book to the given file path or JSFile.";
        }
        return null;
    }

    public boolean isDeprecated(String methodName) {
        return false;  // Nothing is deprecated yet.
    }
}
