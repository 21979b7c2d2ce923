/*
 * Top-level theme configuration with a resources string and a color list.
 */
package net.lanlelin.ui.theme.model;

import java.util.ArrayList;

public class ThemeInfo extends ITopObjectCfg
{
	public String resources;
	public ArrayList<ColorInfo> colors = new ArrayList<ColorInfo>();
}
