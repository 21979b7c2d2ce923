/*
 * Drawable built from a list of layers, each pairing a drawable with offset strings. getVariants
 * and the variant's getParent narrow inherited types by casts.
 */
package net.lanlelin.ui.theme.model;

import java.util.ArrayList;
import java.util.List;

public class LayerListInfo extends IDrawable
{
	@Override
	public List<? extends Variant> getVariants(){ return (List<? extends Variant>) super.getVariants(); }

	public ArrayList<LayerInfo> layers = new ArrayList<LayerInfo>();

	public static class Variant extends IDrawable.Variant
	{
		private static final long serialVersionUID = 4436820568652434908L;
    	@Override
		public LayerListInfo getParent(){ return (LayerListInfo) parent; }
	}

	public static class LayerInfo
	{
		public IDrawable drawable;
		public List<String> offsets;
	}
}
