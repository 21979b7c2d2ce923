/*
 * Icon drawable with a list of images. getParent narrows the inherited parent by a cast, so a
 * variant attached to another drawable type throws ClassCastException there.
 */
package net.lanlelin.ui.theme.model;

import java.util.ArrayList;
import java.util.List;

public class IconInfo extends IDrawable
{
	public ArrayList<IconImage> images = new ArrayList<IconImage>();

	@Override
	public List<? extends Variant> getVariants(){ return (List<? extends Variant>) super.getVariants(); }

	public static class Variant extends IDrawable.Variant
	{
		private static final long serialVersionUID = 6276845707658849644L;
		public int gate;
    	@Override
		public IconInfo getParent(){ return (IconInfo) parent; }
	}
}
