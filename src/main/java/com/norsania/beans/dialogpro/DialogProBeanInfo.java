package com.norsania.beans.dialogpro;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DialogProBeanInfo extends SimpleBeanInfo {

    // The following instance variable keeps track of the icon for this class.
    protected	Image icon16;


    /**
     * 
     * Initialize the icon instance variable
     * for the bean.
     * 
     */
    protected void loadIcons() {
        // The path is resolved relative to this class by SimpleBeanInfo.loadImage; if the image
        // cannot be loaded the field stays null and so do the icons.
        icon16 = loadImage("images/dialog.gif");
    }


    /**
     * 
     * Class constructor.
     * 
     */

    public DialogProBeanInfo() {
        loadIcons();
    }


    /**
     * 
     * Returns an icon to represent the BeanInfo
     * object or the bean it represents.
     * 
     * The same small icon is returned for both
     * color icon kinds.
     * 
     * @param iconKind passed indicating the kind of icon to return
     * @return Image the Image object for an icon
     */
    public Image getIcon(int iconKind) {

        // The 16x16 image also serves for 32x32 requests; monochrome kinds get null.
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                return icon16;
            case BeanInfo.ICON_COLOR_32x32:
                return icon16;
            default:
                return null;
        }
    }

    /**
     * Only these properties are shown to bean editors; each name must have matching getter and
     * setter on DialogPro or the constructor throws.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            PropertyDescriptor border = new PropertyDescriptor("border", DialogPro.class);

            PropertyDescriptor foreground = new PropertyDescriptor("foreground", DialogPro.class);
            PropertyDescriptor background = new PropertyDescriptor("background", DialogPro.class);
            PropertyDescriptor font = new PropertyDescriptor("font", DialogPro.class);
            PropertyDescriptor loc = new PropertyDescriptor("location", DialogPro.class);
            PropertyDescriptor opaque = new PropertyDescriptor("opaque", DialogPro.class);
            PropertyDescriptor size = new PropertyDescriptor("size", DialogPro.class);


            // Listed in alphabetical order, not in the order they are built.
            PropertyDescriptor result[] = {background, border, font, foreground, loc, opaque, size};
            return result;
        }
        catch (Exception e) {

        }
        // Reached only when a descriptor cannot be built; null lets the introspector fall back to
        // default analysis.
        return null;
    }
}
