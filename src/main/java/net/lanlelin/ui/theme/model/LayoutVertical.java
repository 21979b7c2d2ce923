/*
 * Layout widget whose constructor sets its type to "vertical".
 */
package net.lanlelin.ui.theme.model;

public class LayoutVertical extends ILayoutWidget
{
	public LayoutVertical()
	{
		type = "vertical";
	}
}
