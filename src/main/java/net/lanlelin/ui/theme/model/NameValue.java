/*
 * Pairs a name with one Object value, set through typed setters and read through typed getters. A
 * getter returns null when the stored type differs: after setIval(3), getIval() gives 3 but
 * getFval() gives null.
 */
package net.lanlelin.ui.theme.model;

import java.util.ArrayList;
import java.util.Collection;

public class NameValue
{
	public String name;
	public Object value;

	public NameValue(){}

	public NameValue(String name, Object value){
		this.name = name;
		this.value = value;
	}

	public void setBval(boolean value){
		this.value = value;
	}

	public void setIval(int value){
		this.value = value;
	}

	public void setValue(Object value){
		this.value = value;
	}

	public void setFval(float value){
		this.value = value;
	}

	public void setSval(String value){
		this.value = value;
	}

	/**
	 * Any list that is not an ArrayListOfString is copied into one, because getSarr recognizes
	 * only that class. A plain ArrayList stored via setValue reads back as null. A null list
	 * throws NullPointerException in the copy constructor.
	 */
	public void setSarr(ArrayList<String> value){
		if (value instanceof NameValue.ArrayListOfString)
			this.value = value;
		else
			this.value = new ArrayListOfString(value);
	}

	public Boolean isBval(){
		return (value instanceof Boolean) ? ((Boolean)value) : null;
	}

	public Integer getIval(){
		return (value instanceof Integer) ? ((Integer)value) : null;
	}

	public Float getFval(){
		return (value instanceof Float) ? ((Float)value) : null;
	}

	public String getSval(){
		return (value instanceof String) ? ((String)value) : null;
	}

	public ArrayList<String> getSarr(){
		return (value instanceof ArrayListOfString) ? ((ArrayListOfString)value) : null;
	}

	public static final class ArrayListOfString extends ArrayList<String>
	{
		public ArrayListOfString(){}

		public ArrayListOfString(Collection<String> vals) {
			if (!vals.isEmpty())
				super.addAll(vals);
		}

		public ArrayListOfString(String[] vals) {
			super(vals.length);
			for (String v : vals)
				super.add(v);
		}
	}
}
