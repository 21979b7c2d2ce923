/*
 * Layout widget whose constructor sets its type to "horizontal".
 */
package net.lanlelin.ui.theme.model;

public class LayoutHorizontal extends ILayoutWidget
{
	public LayoutHorizontal()
	{
		type = "horizontal";
	}
}
