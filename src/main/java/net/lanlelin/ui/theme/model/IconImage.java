/*
 * Image entry of an icon whose fields are written and read by hand in one fixed order. parent_icon
 * is transient, so it is null after readExternal until it is set again.
 */
package net.lanlelin.ui.theme.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class IconImage implements Externalizable
{
	private static final long serialVersionUID = -2933853900365866694L;

	public String file;
	public String rname;
	public int gate;
	public int resid;
	public int width;
	public int height;
	public int xdpi;
	public boolean scalable;
	public boolean vector;

	public transient IconInfo parent_icon;

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(file);
		out.writeObject(rname);
		out.writeInt(gate);
		out.writeInt(resid);
		out.writeInt(width);
		out.writeInt(height);
		out.writeInt(xdpi);
		out.writeBoolean(scalable);
		out.writeBoolean(vector);
	}

	/**
	 * Must read the fields in exactly the order writeExternal writes them; changing either side
	 * alone breaks reading of stored data.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		file = (String)in.readObject();
		rname = (String)in.readObject();
		gate = in.readInt();
		resid = in.readInt();
		width = in.readInt();
		height = in.readInt();
		xdpi = in.readInt();
		scalable = in.readBoolean();
		vector = in.readBoolean();
	}
}
