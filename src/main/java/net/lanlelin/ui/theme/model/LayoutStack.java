/*
 * Layout widget whose constructor sets its type to "stack".
 */
package net.lanlelin.ui.theme.model;

public class LayoutStack extends ILayoutWidget
{
	public LayoutStack()
	{
		type = "stack";
	}
}
