/*
 * Layout widget whose constructor sets its type to "cells".
 */
package net.lanlelin.ui.theme.model;

public class LayoutCellGrid extends ILayoutWidget
{
	public LayoutCellGrid()
	{
		type = "cells";
	}
}
