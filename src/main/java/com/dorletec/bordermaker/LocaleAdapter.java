/*
 * JAXB adapter that writes a Locale as its toString text and reads it back through
 * SemanticaUtil.parseLocale.
 */
package com.dorletec.bordermaker;

import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class LocaleAdapter extends XmlAdapter<String, Locale>
{
	
	@Override
	public Locale unmarshal(String val) throws Exception
	{
		return SemanticaUtil.parseLocale(val);
	}

	@Override
	public String marshal(Locale val) throws Exception
	{
		return val.toString();
	}

}
