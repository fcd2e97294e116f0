/**
 * Registers package-level JAXB adapters so Locale and Color properties of this package's bound
 * classes go through LocaleAdapter and ColorAdapter.
 */
@XmlJavaTypeAdapters({@XmlJavaTypeAdapter(value = LocaleAdapter.class, type = Locale.class),
        @XmlJavaTypeAdapter(value = ColorAdapter.class, type = Color.class)})
package com.dorletec.bordermaker;

import java.awt.Color;
import java.util.Locale;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;
