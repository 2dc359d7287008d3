/*
 * Stand-in for Servoy's ComponentFactoryHelper: border property strings, "LineBorder,thickness,#color",
 * "EmptyBorder,top,left,bottom,right" and "MatteBorder,top,left,bottom,right,#color", parsed and written.
 */
package com.servoy.j2db.util;

import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

public class ComponentFactoryHelper {
	public static Border createBorder(String s) {
		if (s == null) return null;
		String[] p = s.split(",");
		try {
			switch (p[0].trim()) {
			case "LineBorder":
				return BorderFactory.createLineBorder(PersistHelper.createColor(p[2]), Integer.parseInt(p[1].trim()));
			case "EmptyBorder":
				return BorderFactory.createEmptyBorder(i(p[1]), i(p[2]), i(p[3]), i(p[4]));
			case "MatteBorder":
				return BorderFactory.createMatteBorder(i(p[1]), i(p[2]), i(p[3]), i(p[4]), PersistHelper.createColor(p[5]));
			// Other kinds, such as BevelBorder, EtchedBorder or TitledBorder, give null here,
			// while Servoy's helper also parses those.
			default:
				return null;
			}
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int i(String s) {
		return Integer.parseInt(s.trim());
	}

	public static String createBorderString(Border b) {
		if (b instanceof LineBorder) {
			LineBorder l = (LineBorder) b;
			return "LineBorder," + l.getThickness() + "," + PersistHelper.createColorString(l.getLineColor());
		}
		if (b instanceof MatteBorder) {
			MatteBorder m = (MatteBorder) b;
			Insets n = m.getBorderInsets();
			return "MatteBorder," + n.top + "," + n.left + "," + n.bottom + "," + n.right + "," + PersistHelper.createColorString(m.getMatteColor());
		}
		if (b instanceof EmptyBorder) {
			Insets n = ((EmptyBorder) b).getBorderInsets();
			return "EmptyBorder," + n.top + "," + n.left + "," + n.bottom + "," + n.right;
		}
		return null;
	}
}
