/*
 * Shows HTML in a dialog component. The constructor turns the given text, http URL or file URI
 * into HTML through resolveHtml, then places it in a read-only editor pane inside a scroll pane
 * that is handed to DialogComponent. The background and transparency setters act on both the pane
 * and the scroll pane. getValue returns the pane's current text.
 */
package com.norsania.plugin.dialogpro;

import com.servoy.j2db.scripting.IScriptObject;
import com.servoy.j2db.util.Debug;
import com.servoy.j2db.util.PersistHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * HtmlArea is a class representing an input method for displaying HTML<br>
 * content on a window.
 * 
 *
 */
public class HtmlArea extends DialogComponent implements IScriptObject
{

	/**
	 * Both fields stay null after the no-argument constructor, so the js_ accessors and getValue
	 * need the two-argument constructor to have run.
	 */
	private JEditorPane pane;
	private JScrollPane editorScrollPane;
	public HtmlArea() 
	{
	}

	/**
	 * Constructor. Takes a String representing the HTML content.
	 * 
	 * @param label  A String with the components label text
	 * @param html   A String object with the HTML content. This can also be<br>
	 *               a filename or a URL. The latter two options are marked<br>
	 *               by typical URI prefixes ('http://', 'file://').
	 */
	public HtmlArea(String label, String html) 
	{

		// Content is resolved first because the JEditorPane constructor takes the finished HTML
		// text.
		html = resolveHtml(html);

		pane =
			new JEditorPane(
				"text/html",
				html);
		
		pane.setEditable(false);
		editorScrollPane = new JScrollPane(pane);
        editorScrollPane.setMinimumSize(new Dimension(10, 10));
        editorScrollPane.setOpaque(false);
        pane.setBorder(BorderFactory.createEmptyBorder());
		// The scroll pane, not the editor pane, is what DialogComponent places in the dialog.
		setComponent(editorScrollPane);
		setLabel(label);
	}

	private String resolveHtml(String input)
	{
		if(input.regionMatches(true, 0, "http", 0, 4))
		{
			try
			{
				URL url = new URL(input);
				InputStream inputStream = url.openStream();

				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

				String line = null;
				StringBuffer buffer = new StringBuffer();

				while((line = in.readLine()) != null)
				{
					// Every line is re-terminated with "\n", so "a\r\nb" becomes "a\nb\n".
					buffer.append(line+"\n");
				} 
				return buffer.toString();
			} 
			catch (MalformedURLException e) 
			{
				// On any failure the error is logged and null is returned in place of content.
				Debug.error(e);
				return null;
			} 
			catch (IOException e) 
			{
				Debug.error(e);
				return null;
			}
		}
		else if(input.regionMatches(true, 0, "file", 0, 4))
		{
			try
			{
				File file = new File(new URI(input));

				FileInputStream fis = null;

				fis = new FileInputStream(file);
				try
				{
					int x = fis.available();
					byte[] b = new byte[x];
					fis.read(b);
					// The bytes are decoded with the platform default charset.
					String content = new String(b);
					return content;
				}
				finally
				{
					fis.close();
				}
			} 
			catch (URISyntaxException e) 
			{
				Debug.error(e);
				return null;
			}
			catch (FileNotFoundException e) 
			{
				Debug.error(e);
				return null;
			}
			catch (IOException e) 
			{
				Debug.error(e);
				return null;
			}
		}
		else
		{
			// All other input is handed to DialogProProvider.resolveText with true.
			String html = DialogProProvider.resolveText(input, true);
			return html;
		}
	}
	
	public String js_getBgcolor()
	{
		return PersistHelper.createColorString(pane.getBackground());
	}
	
	public boolean js_getTransparent()
	{
		return !pane.isOpaque();
	}
	
	public void js_setBgcolor(String color)
	{
		Color c = PersistHelper.createColor(color);
		pane.setBackground(c);
		// The colour is set on the scroll pane as well, so the area around the pane shows the same
		// colour.
		editorScrollPane.setBackground(c);
	} 
	
	public void js_setTransparent(boolean t)
	{
		pane.setOpaque(!t);
		editorScrollPane.setOpaque(!t);
	}

	public Object getValue() 
	{
		return pane.getText();
	}

	public Class[] getAllReturnedTypes() {
		return null;
	}

	public String[] getParameterNames(String method) {
		return super.getParameterNames(method);
	}

	public String getSample(String method) 
	{
		// The superclass sample takes precedence; the HtmlArea sample is only the fallback.
		if(super.getSample(method) != null)
			return super.getSample(method);
		else
			return DialogProProvider.getSampleCodeForMethod("HtmlArea");
	}

	public String getToolTip(String method) {
		return super.getToolTip(method);
	}

	public boolean isDeprecated(String method) {
		return false;
	}
}
