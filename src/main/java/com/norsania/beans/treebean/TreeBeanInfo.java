/*
 * Declares an empty class with no members; nothing in it runs.
 */
package com.norsania.beans.treebean;

public class TreeBeanInfo
{
}
