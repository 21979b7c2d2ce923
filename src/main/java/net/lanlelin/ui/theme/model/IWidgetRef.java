/*
 * Named reference to another widget; create returns an overridden copy, or null if the name did
 * not resolve.
 */
package net.lanlelin.ui.theme.model;

public class IWidgetRef extends IWidget
{
	public IWidget ref;
	public String refName;

	public IWidget create()
	{
		if (ref==null)
			return null;
		return ref.copyFrom(this);
	}
}
