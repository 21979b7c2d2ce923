/*
 * Drawable whose variants each hold an ordered list of states, and each state pairs a drawable
 * with a list of flag strings. getParent narrows the inherited parent by a cast.
 */
package net.lanlelin.ui.theme.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StateListInfo extends IDrawable
{
	@Override
	public List<? extends Variant> getVariants(){ return (List<? extends Variant>) super.getVariants(); }

	public static class StateInfo implements Serializable
	{
		private static final long serialVersionUID = -745659779858088008L;
		public IDrawable drawable;
		public List<String> flags;
	}

	public static class Variant extends IDrawable.Variant
	{
		public List<StateInfo> states = new ArrayList<StateInfo>();
    	@Override
		public StateListInfo getParent(){ return (StateListInfo) parent; }
	}
}
