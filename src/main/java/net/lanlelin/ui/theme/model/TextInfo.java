/*
 * Named text with translations, serialized by hand as the name, the translation count, then a
 * language and a text for each translation.
 */
package net.lanlelin.ui.theme.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public final class TextInfo implements Externalizable
{
	private static final long serialVersionUID = 6421530375400682543L;

	public String name;
	public ArrayList<Translation> translations = new ArrayList<Translation>();

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(name);
		out.writeInt(translations.size());
		for (Translation t : translations){
			out.writeObject(t.lang);
			out.writeObject(t.text);
		}
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		name = ResourcesInfo.intern((String)in.readObject());
		int cnt = in.readInt();
		for (int i=0; i<cnt; i++){
			Translation t = new Translation();
			t.lang = ResourcesInfo.intern((String)in.readObject());
			t.text = (String)in.readObject();
			translations.add(t);
		}
	}

	public static final class Translation
	{
		public String lang;
		public String text;

		public String getLang(){ return lang; }
		/**
		 * Interns the language so equal codes share one instance; assigning the field directly
		 * skips this.
		 */
		public void setLang(String lang){ this.lang = ResourcesInfo.intern(lang); }
		public String getText(){ return text; }
		public void setText(String text){ this.text = text; }
	}
}
