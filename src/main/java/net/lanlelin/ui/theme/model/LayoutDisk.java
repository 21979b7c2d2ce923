/*
 * Layout widget of type "disk" with integer start and step angles, plus border and sector styling
 * kept as unparsed strings.
 */
package net.lanlelin.ui.theme.model;

public class LayoutDisk extends ILayoutWidget
{
	public static final int DEFAULT_START_ANGLE = 0;
	public static final int DEFAULT_STEP_ANGLE = 0;

	public int startAngle;
	public int stepAngle;
	public String borderColors;
	public String borderSize;
	public String sectorColors;

	public LayoutDisk()
	{
		type = "disk";
	}
}
