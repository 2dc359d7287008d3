package com.norsania.beans.treebean;

import org.mozilla.javascript.Function;

/**
 * The tree bean node class with check boxes, extends the default {@link TreeNode}.
 */
public class CheckBoxTreeNode extends TreeNode {
   /**
    * Fixed serial id keeps serialized nodes readable across builds of this class.
    */
   private static final long serialVersionUID = 3910986057803380755L;

   protected boolean _selected;
   protected Function _onCheckBoxChangeMethod;
   /**
    * Icons are off by default, so only the checkbox shows until showIcon is set.
    */
   protected boolean _displayIcon = false;

   public CheckBoxTreeNode() {
      super();
   }

   public CheckBoxTreeNode(String displayName, Object userObject, SwingTreeBean treeBean) {
      super(displayName, userObject, treeBean);
   }

   /**
    * Sets the selection of the checkbox in this node.
    * 
    * @param selected the new check state
    */
   public void js_setSelected(boolean selected) {
      setSelected(selected);
   }

   /**
    * 
    * Use to set the checkbox's check state
    * 
    * @param selected the new check state
    */
   public void setSelected(boolean selected) {
      // Plain field write; the per-node callback in _onCheckBoxChangeMethod is not invoked by this
      // setter.
      _selected = selected;
   }

   public boolean js_getSelected() {
      return getSelected();
   }

   public boolean getSelected() {
      return _selected;
   }

   /**
    * May return null when no per-node callback was set.
    */
   public Function getOnCheckboxChangeMethod() {
      return _onCheckBoxChangeMethod;
   }

   public void js_setOnCheckboxChangeMethod(Function onCheckBoxChangeMethod) {
      setOnCheckboxChangeMethod(onCheckBoxChangeMethod);
   }

   public void setOnCheckboxChangeMethod(Function onCheckBoxChangeMethod) {
      this._onCheckBoxChangeMethod = onCheckBoxChangeMethod;
   }

   /**
    * Determines if the icon shall be shown.
    * 
    * @return <code>true</code> when icon shall be displayed.
    */
   public boolean js_isShowIcon() {
      return isShowIcon();
   }

   public boolean isShowIcon() {
      return _displayIcon;
   }

   /**
    * Sets the flag that determines if the icon shall be shown or not.
    * 
    * @param showIcon <code>true</code> to show the icon
    */
   public void js_setShowIcon(boolean showIcon) {
      setShowIcon(showIcon);
   }

   public void setShowIcon(boolean showIcon) {
      this._displayIcon = showIcon;
   }

   /**
    * Returns the tooltip for the specified member.
    * 
    * @return String
    */
   @Override
   public String getToolTip(String methodName) {
      if (methodName.equals("selected")) {
         return "Gets / Sets the selected state of the checkbox.";
      }
      if (methodName.equals("showIcon")) {
         return "If <code>true</code> the node's icon will be shown next to the checkbox.";
      }
      if (methodName.equals("setOnCheckboxChangeMethod")) {
         // Member names not handled here fall back to the base node's tooltips.
         return "Sets the method that is called whenever the checkbox state of this node has been changed. To use the same method for all checkbox changes, assing the method in the bean.";
      }
      return super.getToolTip(methodName);
   }
}
