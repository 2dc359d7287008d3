/* Stand-in for Servoy's preference panel type; the plugins here offer none. */
package com.servoy.j2db.preference;

import javax.swing.JPanel;

public abstract class PreferencePanel extends JPanel {
}
