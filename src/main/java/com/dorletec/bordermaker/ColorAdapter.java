/*
 * Converts colors to and from XML text as the decimal form of getRGB. For example, opaque blue
 * becomes "-16776961".
 */
package com.dorletec.bordermaker;

import java.awt.Color;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ColorAdapter extends XmlAdapter<String, Color> {
	@Override
	public Color unmarshal(String val) throws Exception {
		return new Color(Integer.parseInt(val));
	}

	@Override
	public String marshal(Color val) throws Exception {
		return String.valueOf(val.getRGB());
	}
}
