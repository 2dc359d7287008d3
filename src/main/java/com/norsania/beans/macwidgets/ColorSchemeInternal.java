/*
 * Wraps an existing SourceListColorScheme and exposes each of its colours as a settable property,
 * so a source list can be restyled field by field. The constructor copies the wrapped scheme's
 * plain colours and painters. It then picks the twelve gradient colours for the three
 * selected-item states, depending on whether the scheme is the standard one or the dark one. Each
 * painter getter rebuilds its GradientWithBorderPainter from four of those colours on every call,
 * so a changed gradient colour shows on the next call. The four expand/collapse icons are always
 * read from the wrapped scheme.
 */
package com.norsania.beans.macwidgets;

import com.explodingpixels.macwidgets.SourceListColorScheme;
import com.explodingpixels.macwidgets.SourceListDarkColorScheme;
import com.explodingpixels.macwidgets.SourceListStandardColorScheme;
import com.explodingpixels.painter.GradientWithBorderPainter;
import com.explodingpixels.painter.Painter;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;

public class ColorSchemeInternal implements SourceListColorScheme
{
	// Theme Colors
	private  Color activeBackgroundColor;
	private  Color categoryTextColor;
	private  Color categoryTextShadowColor;
	private  Color inactiveBackgroundColor;
	private  Color activeUnselectedBadgeColor;
	private  Color badgeTextColor;
	private  Color inativeUnselectedBadgeColor;
	private  Color selectedBadgeColor;
	private  Color selectedItemFontShadowColor;
	private  Color selectedItemTextColor;
	private  Color unselectedItemTextColor;

	/**
	 * Starting values for the active-unfocused gradient; a wrapped scheme that is neither standard
	 * nor dark keeps them, and they equal what the standard branch assigns.
	 */
	private Color activeUnfocusedSelectedItemTopLineColor = new Color(0x91A0C0);
	private Color activeUnfocusedSelectedItemBottomLineColor = new Color(0x7185AB);
	private Color activeUnfocusedSelectedItemTopGradientColor = new Color(0xA1B0CF);
	private Color activeUnfocusedSelectedItemBottomGradientColor = new Color(0x7185AB);
	
    /**
     * Field initializers run in source order, so this painter is built from the four colours
     * declared just above it; the constructor then replaces it with the wrapped scheme's painter.
     */
    private Painter<Component> activeUnfocusedSelectedItemPainter = new GradientWithBorderPainter(
    		activeUnfocusedSelectedItemTopLineColor,
    		activeUnfocusedSelectedItemBottomLineColor,
    		activeUnfocusedSelectedItemTopGradientColor,
    		activeUnfocusedSelectedItemBottomGradientColor);

    /**
     * Starting values for the active-focused gradient, again equal to the standard branch's
     * values.
     */
    private Color activeFocusedSelectedItemTopLineColor = new Color(0x4580C8);
    private Color activeFocusedSelectedItemBottomLineColor = new Color(0x1956AD);
    private Color activeFocusedSelectedItemTopGradientColor = new Color(0x5D94D6);
    private Color activeFocusedSelectedItemBottomGradientColor = new Color(0x1956AD);
    private Painter<Component> activeFocusedSelectedItemPainter = new GradientWithBorderPainter(
    		activeFocusedSelectedItemTopLineColor, 
    		activeFocusedSelectedItemBottomLineColor,
    		activeFocusedSelectedItemTopGradientColor, 
    		activeFocusedSelectedItemBottomGradientColor);
    
    /**
     * Starting values for the inactive gradient; both constructor branches assign these same four
     * values again.
     */
    private Color inactiveSelectedItemTopLineColor = new Color(0x979797);
    private Color inactiveSelectedItemBottomLineColor = new Color(0x8A8A8A);
    private Color inactiveSelectedItemTopGradientColor = new Color(0xB4B4B4);
    private Color inactiveSelectedItemBottomGradientColor = new Color(0x8A8A8A);
    private Painter<Component> inactiveSelectedItemPainter = new GradientWithBorderPainter(
    		inactiveSelectedItemTopLineColor, 
    		inactiveSelectedItemBottomLineColor,
    		inactiveSelectedItemTopGradientColor, 
    		inactiveSelectedItemBottomGradientColor);
    
    /**
     * The wrapped scheme, kept for the icon getters, which have no fields or setters of their own
     * here.
     */
    private SourceListColorScheme defaultScheme;
    
	public ColorSchemeInternal(SourceListColorScheme scheme)
	{
		// Copies each plain colour from the wrapped scheme; the setters below change only this
		// object's fields.
		defaultScheme = scheme;
		this.activeBackgroundColor = scheme.getActiveBackgroundColor();
		this.activeUnselectedBadgeColor = scheme.getActiveUnselectedBadgeColor();
		this.badgeTextColor = scheme.getBadgeTextColor();
		this.categoryTextColor = scheme.getCategoryTextColor();
		this.categoryTextShadowColor = scheme.getCategoryTextShadowColor();
		this.inactiveBackgroundColor = scheme.getInactiveBackgroundColor();
		this.inativeUnselectedBadgeColor = scheme.getInativeUnselectedBadgeColor();
		this.selectedBadgeColor = scheme.getSelectedBadgeColor();
		this.selectedItemFontShadowColor = scheme.getSelectedItemFontShadowColor();
		this.selectedItemTextColor = scheme.getSelectedItemTextColor();
		this.unselectedItemTextColor = scheme.getUnselectedItemTextColor();
		
		// These copies last only until the matching painter getter first runs, because each getter
		// replaces its field with a painter built from the gradient colour fields.
		this.activeFocusedSelectedItemPainter = scheme.getActiveFocusedSelectedItemPainter();
		this.activeUnfocusedSelectedItemPainter = scheme.getActiveUnfocusedSelectedItemPainter();
		this.inactiveSelectedItemPainter = scheme.getInactiveSelectedItemPainter();
		
		// The standard scheme gets the same twelve values the field initializers already set, so
		// this branch leaves the gradients as they were.
		if (scheme instanceof SourceListStandardColorScheme) 
		{
			activeUnfocusedSelectedItemTopLineColor = new Color(0x91A0C0);
			activeUnfocusedSelectedItemBottomLineColor = new Color(0x7185AB);
			activeUnfocusedSelectedItemTopGradientColor = new Color(0xA1B0CF);
			activeUnfocusedSelectedItemBottomGradientColor = new Color(0x7185AB);
			activeFocusedSelectedItemTopLineColor = new Color(0x4580C8);
			activeFocusedSelectedItemBottomLineColor = new Color(0x1956AD);
			activeFocusedSelectedItemTopGradientColor = new Color(0x5D94D6);
			activeFocusedSelectedItemBottomGradientColor = new Color(0x1956AD);
			inactiveSelectedItemTopLineColor = new Color(0x979797);
			inactiveSelectedItemBottomLineColor = new Color(0x8A8A8A);
			inactiveSelectedItemTopGradientColor = new Color(0xB4B4B4);
			inactiveSelectedItemBottomGradientColor = new Color(0x8A8A8A);
		} 
		else if (scheme instanceof SourceListDarkColorScheme) 
		{
			activeUnfocusedSelectedItemTopLineColor = new Color(0x979797);
			activeUnfocusedSelectedItemBottomLineColor = new Color(0x8A8A8A);
			activeUnfocusedSelectedItemTopGradientColor = new Color(0xB4B4B4);
			activeUnfocusedSelectedItemBottomGradientColor = new Color(0x8A8A8A);
			activeFocusedSelectedItemTopLineColor = new Color(0x707070);
			activeFocusedSelectedItemBottomLineColor = new Color(0x6A6A6A);
			activeFocusedSelectedItemTopGradientColor = new Color(0x949494);
			activeFocusedSelectedItemBottomGradientColor = new Color(0x6A6A6A);
			inactiveSelectedItemTopLineColor = new Color(0x979797);
			inactiveSelectedItemBottomLineColor = new Color(0x8A8A8A);
			inactiveSelectedItemTopGradientColor = new Color(0xB4B4B4);
			inactiveSelectedItemBottomGradientColor = new Color(0x8A8A8A);
		}
	}

	/* (non-Javadoc)
	 * @see com.explodingpixels.macwidgets.SourceListColorScheme#getActiveBackgroundColor()
	 */
	public Color getActiveBackgroundColor() 
	{
		// Returns the colour copied from the wrapped scheme, or whatever setActiveBackgroundColor
		// last stored, null included. The plain colour getters down to getUnselectedItemTextColor
		// all work this way.
		return activeBackgroundColor;
	}

	/* (non-Javadoc)
	 * @see com.explodingpixels.macwidgets.SourceListColorScheme#getActiveUnselectedBadgeColor()
	 */
	public Color getActiveUnselectedBadgeColor() 
	{
		return activeUnselectedBadgeColor;
	}

	public Color getBadgeTextColor() 
	{
		return badgeTextColor;
	}

	public Color getCategoryTextColor() 
	{
		return categoryTextColor;
	}

	public Color getCategoryTextShadowColor() 
	{
		return categoryTextShadowColor;
	}

	public Color getInactiveBackgroundColor() 
	{
		return inactiveBackgroundColor;
	}

	public Color getInativeUnselectedBadgeColor() 
	{
		return inativeUnselectedBadgeColor;
	}

	public Color getSelectedBadgeColor() 
	{
		return selectedBadgeColor;
	}

	public Color getSelectedItemFontShadowColor() 
	{
		return selectedItemFontShadowColor;
	}

	public Color getSelectedItemTextColor() 
	{
		return selectedItemTextColor;
	}

	public Color getUnselectedItemTextColor() 
	{
		return unselectedItemTextColor;
	}

	/* (non-Javadoc)
	 * @see com.explodingpixels.macwidgets.SourceListColorScheme#getActiveUnfocusedSelectedItemPainter()
	 */
	public Painter<Component> getActiveUnfocusedSelectedItemPainter() 
	{
    	// Builds a new GradientWithBorderPainter from the four active-unfocused colours on every
    	// call and stores it before returning. A colour setter therefore shows on the next call,
    	// and a painter passed to setActiveUnfocusedSelectedItemPainter or copied in the
    	// constructor is never returned here. Each call returns a different painter object.
    	activeUnfocusedSelectedItemPainter = new GradientWithBorderPainter(
        		activeUnfocusedSelectedItemTopLineColor,
        		activeUnfocusedSelectedItemBottomLineColor,
        		activeUnfocusedSelectedItemTopGradientColor,
        		activeUnfocusedSelectedItemBottomGradientColor);
		return this.activeUnfocusedSelectedItemPainter;
	}

	/* (non-Javadoc)
	 * @see com.explodingpixels.macwidgets.SourceListColorScheme#getActiveFocusedSelectedItemPainter()
	 */
	public Painter<Component> getActiveFocusedSelectedItemPainter() 
	{
		// Same rebuild for the active-focused state: top line, bottom line, top gradient and
		// bottom gradient colours, in that argument order.
		activeFocusedSelectedItemPainter = new GradientWithBorderPainter(
	    		activeFocusedSelectedItemTopLineColor, 
	    		activeFocusedSelectedItemBottomLineColor,
	    		activeFocusedSelectedItemTopGradientColor, 
	    		activeFocusedSelectedItemBottomGradientColor);
		return this.activeFocusedSelectedItemPainter;
	}

	/* (non-Javadoc)
	 * @see com.explodingpixels.macwidgets.SourceListColorScheme#getInactiveSelectedItemPainter()
	 */
	public Painter<Component> getInactiveSelectedItemPainter() 
	{
	    // Same rebuild for the inactive state; with the dark scheme its colours equal those of the
	    // active-unfocused painter, so the two painters match until a setter changes one side.
	    inactiveSelectedItemPainter = new GradientWithBorderPainter(
	    		inactiveSelectedItemTopLineColor, 
	    		inactiveSelectedItemBottomLineColor,
	    		inactiveSelectedItemTopGradientColor, 
	    		inactiveSelectedItemBottomGradientColor);		
		return this.inactiveSelectedItemPainter;
	}
	
	/**
	 * The plain colour setters store the value as given, without a null check; no painter is built
	 * from these colours, so they affect only their own getters.
	 */
	public void setActiveBackgroundColor(Color activeBackgroundColor) {
		this.activeBackgroundColor = activeBackgroundColor;
	}

	public void setActiveUnselectedBadgeColor(Color activeUnselectedBadgeColor) {
		this.activeUnselectedBadgeColor = activeUnselectedBadgeColor;
	}

	public void setBadgeTextColor(Color badgeTextColor) {
		this.badgeTextColor = badgeTextColor;
	}

	public void setCategoryTextColor(Color categoryTextColor) {
		this.categoryTextColor = categoryTextColor;
	}

	public void setCategoryTextShadowColor(Color categoryTextShadowColor) {
		this.categoryTextShadowColor = categoryTextShadowColor;
	}

	public void setInactiveBackgroundColor(Color inactiveBackgroundColor) {
		this.inactiveBackgroundColor = inactiveBackgroundColor;
	}

	public void setInativeUnselectedBadgeColor(Color inativeUnselectedBadgeColor) {
		this.inativeUnselectedBadgeColor = inativeUnselectedBadgeColor;
	}

	public void setSelectedBadgeColor(Color selectedBadgeColor) {
		this.selectedBadgeColor = selectedBadgeColor;
	}

	public void setSelectedItemFontShadowColor(Color selectedItemFontShadowColor) {
		this.selectedItemFontShadowColor = selectedItemFontShadowColor;
	}

	public void setSelectedItemTextColor(Color selectedItemTextColor) {
		this.selectedItemTextColor = selectedItemTextColor;
	}

	public void setUnselectedItemTextColor(Color unselectedItemTextColor) {
		this.unselectedItemTextColor = unselectedItemTextColor;
	}

	public void setActiveUnfocusedSelectedItemPainter(
			Painter<Component> activeUnfocusedSelectedItemPainter) {
		// Stored, but the next getActiveUnfocusedSelectedItemPainter call overwrites it before
		// returning; that state's look follows its four gradient colours.
		this.activeUnfocusedSelectedItemPainter = activeUnfocusedSelectedItemPainter;
	}

	public void setActiveFocusedSelectedItemPainter(
			Painter<Component> activeFocusedSelectedItemPainter) {
		// Likewise overwritten by the next getActiveFocusedSelectedItemPainter call.
		this.activeFocusedSelectedItemPainter = activeFocusedSelectedItemPainter;
	}

	public void setInactiveSelectedItemPainter(
			Painter<Component> inactiveSelectedItemPainter) {
		// Likewise overwritten by the next getInactiveSelectedItemPainter call.
		this.inactiveSelectedItemPainter = inactiveSelectedItemPainter;
	}

	public Icon getSelectedCollapsedIcon() {
		// The four icon getters pass straight through to the wrapped scheme on each call, so icons
		// cannot be overridden on this object.
		return defaultScheme.getSelectedCollapsedIcon();
	}

	public Icon getSelectedExpandedIcon() {
		return defaultScheme.getSelectedExpandedIcon();
	}

	public Icon getUnselectedCollapsedIcon() {
		return defaultScheme.getUnselectedCollapsedIcon();
	}

	public Icon getUnselectedExpandedIcon() {
		return defaultScheme.getUnselectedExpandedIcon();
	}

	public Color getActiveUnfocusedSelectedItemTopLineColor() {
		// The twelve gradient colour getters report the values the painter getters will use on
		// their next call: the constructor's pick for the wrapped scheme, or whatever a setter has
		// stored since.
		return activeUnfocusedSelectedItemTopLineColor;
	}

	public Color getActiveUnfocusedSelectedItemBottomLineColor() {
		return activeUnfocusedSelectedItemBottomLineColor;
	}

	public Color getActiveUnfocusedSelectedItemTopGradientColor() {
		return activeUnfocusedSelectedItemTopGradientColor;
	}

	public Color getActiveUnfocusedSelectedItemBottomGradientColor() {
		return activeUnfocusedSelectedItemBottomGradientColor;
	}

	public Color getActiveFocusedSelectedItemTopLineColor() {
		// Active-focused colours, read by getActiveFocusedSelectedItemPainter.
		return activeFocusedSelectedItemTopLineColor;
	}

	public Color getActiveFocusedSelectedItemBottomLineColor() {
		return activeFocusedSelectedItemBottomLineColor;
	}

	public Color getActiveFocusedSelectedItemTopGradientColor() {
		return activeFocusedSelectedItemTopGradientColor;
	}

	public Color getActiveFocusedSelectedItemBottomGradientColor() {
		return activeFocusedSelectedItemBottomGradientColor;
	}

	public Color getInactiveSelectedItemTopLineColor() {
		// Inactive colours, read by getInactiveSelectedItemPainter; under the dark scheme they
		// start equal to the active-unfocused ones.
		return inactiveSelectedItemTopLineColor;
	}

	public Color getInactiveSelectedItemBottomLineColor() {
		return inactiveSelectedItemBottomLineColor;
	}

	public Color getInactiveSelectedItemTopGradientColor() {
		return inactiveSelectedItemTopGradientColor;
	}

	public Color getInactiveSelectedItemBottomGradientColor() {
		return inactiveSelectedItemBottomGradientColor;
	}

	public void setActiveUnfocusedSelectedItemTopLineColor(
			Color activeUnfocusedSelectedItemTopLineColor) {
		// A new gradient colour takes effect on the next painter getter call; a painter this class
		// already returned still holds the colours it was built with.
		this.activeUnfocusedSelectedItemTopLineColor = activeUnfocusedSelectedItemTopLineColor;
	}

	public void setActiveUnfocusedSelectedItemBottomLineColor(
			Color activeUnfocusedSelectedItemBottomLineColor) {
		this.activeUnfocusedSelectedItemBottomLineColor = activeUnfocusedSelectedItemBottomLineColor;
	}

	public void setActiveUnfocusedSelectedItemTopGradientColor(
			Color activeUnfocusedSelectedItemTopGradientColor) {
		this.activeUnfocusedSelectedItemTopGradientColor = activeUnfocusedSelectedItemTopGradientColor;
	}

	public void setActiveUnfocusedSelectedItemBottomGradientColor(
			Color activeUnfocusedSelectedItemBottomGradientColor) {
		this.activeUnfocusedSelectedItemBottomGradientColor = activeUnfocusedSelectedItemBottomGradientColor;
	}

	public void setActiveFocusedSelectedItemTopLineColor(
			Color activeFocusedSelectedItemTopLineColor) {
		// Changes the active-focused gradient's top line for painters built from now on.
		this.activeFocusedSelectedItemTopLineColor = activeFocusedSelectedItemTopLineColor;
	}

	public void setActiveFocusedSelectedItemBottomLineColor(
			Color activeFocusedSelectedItemBottomLineColor) {
		this.activeFocusedSelectedItemBottomLineColor = activeFocusedSelectedItemBottomLineColor;
	}

	public void setActiveFocusedSelectedItemTopGradientColor(
			Color activeFocusedSelectedItemTopGradientColor) {
		this.activeFocusedSelectedItemTopGradientColor = activeFocusedSelectedItemTopGradientColor;
	}

	public void setActiveFocusedSelectedItemBottomGradientColor(
			Color activeFocusedSelectedItemBottomGradientColor) {
		this.activeFocusedSelectedItemBottomGradientColor = activeFocusedSelectedItemBottomGradientColor;
	}

	public void setInactiveSelectedItemTopLineColor(
			Color inactiveSelectedItemTopLineColor) {
		// Changes the inactive gradient; with the dark scheme this lets the inactive and
		// active-unfocused painters differ.
		this.inactiveSelectedItemTopLineColor = inactiveSelectedItemTopLineColor;
	}

	public void setInactiveSelectedItemBottomLineColor(
			Color inactiveSelectedItemBottomLineColor) {
		this.inactiveSelectedItemBottomLineColor = inactiveSelectedItemBottomLineColor;
	}

	public void setInactiveSelectedItemTopGradientColor(
			Color inactiveSelectedItemTopGradientColor) {
		this.inactiveSelectedItemTopGradientColor = inactiveSelectedItemTopGradientColor;
	}

	public void setInactiveSelectedItemBottomGradientColor(
			Color inactiveSelectedItemBottomGradientColor) {
		// Last of the twelve colour setters; like the others it accepts null, which is then passed
		// to the next painter built.
		this.inactiveSelectedItemBottomGradientColor = inactiveSelectedItemBottomGradientColor;
	}
}
