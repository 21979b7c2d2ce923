/*
 * A named filter step with a type, an optional color and an optional next filter in after, so
 * filters chain and serialize recursively. Fields are written and read in one fixed order, and the
 * name is interned on read.
 */
package net.lanlelin.ui.theme.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class FilterInfo  implements Externalizable {
	private static final long serialVersionUID = -6635438743372013023L;
	public String name;
	public FilterType type;
	public ColorInfo color;
	public FilterInfo after;

	public void setName(String name) {
		// A null name is kept as null.
		this.name = (name != null) ? name.intern() : name;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(this.name);
		out.writeObject(type);
		out.writeObject(color);
		out.writeObject(after);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.name = ResourcesInfo.intern((String) in.readObject());
		type = (FilterType) in.readObject();
		color = (ColorInfo) in.readObject();
		after = (FilterInfo) in.readObject();		
	}
	
	
}
