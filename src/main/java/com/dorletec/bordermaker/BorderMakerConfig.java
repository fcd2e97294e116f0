/*
 * Holds the user's preferences and persists them as XML in a file in the home directory through
 * JAXB, mapping fields directly under a bordermaker root element. load reads that file, falling
 * back to a fresh default object when the file is missing or cannot be read, and save writes the
 * current state back to the same file. Setting the language also changes the JVM's default locale,
 * and the recent-file list is stored oldest first but handed out newest first.
 */
package com.dorletec.bordermaker;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

@XmlRootElement(name = "bordermaker")
@XmlAccessorType(XmlAccessType.FIELD)
public class BorderMakerConfig {

    // FIXME Already retrieved upon loading?
    private static Locale REAL_DEFAULT = Locale.getDefault();

    /**
     * Written as file elements inside a recent element; oldest entry first, at most ten entries.
     */
    @XmlElement(name = "file")
    @XmlElementWrapper(name = "recent")
    private List<String> recentlyUsed = new ArrayList<String>();

    private Locale language = Locale.getDefault();

    private boolean donated = false;

    private boolean automaticallyCheckForUpdates = true;

    private long lastUpdateCheck;

    /**
     * Transient, so it is neither written nor read; it always reports the value of this
     * initializer.
     */
    @XmlTransient
    private double version = 3.1;

    private long time = 0L;

    private boolean spinner = false;

    private boolean rememberWindowPositions = true;
    /**
     * Returned live by getWindowPositions, so callers edit it in place and their changes are saved
     * with the rest.
     */
    private Map<String, String> windowPositions = new HashMap<String, String>();

    private boolean tile = true;
    private boolean showImage = true;

    private String laf = null;
    private Color nimbusLafColor = null;

    private boolean accordionExpandAll = false;

    public Locale getLanguage() {
        if (language == null)
            return Locale.getDefault();

        return language;
    }

    /**
     * A null language resets to the startup locale; either way the JVM default locale changes too,
     * which affects every later locale-sensitive call in the process.
     */
    public void setLanguage(Locale language) {
        if (language == null)
            language = REAL_DEFAULT;

        this.language = language;
        Locale.setDefault(language);
    }

    /**
     * Returns a read-only reversed copy, so the most recently added file comes first and callers
     * cannot change the stored list.
     */
    public List getRecentlyUsed() {
        List copy = new ArrayList(recentlyUsed);
        Collections.reverse(copy);
        return Collections.unmodifiableList(copy);
    }

    public void removeRecentlyUsed(String file) {
        recentlyUsed.remove(file);
    }

    /**
     * Removing first moves an existing entry to the end instead of duplicating it; then the oldest
     * entries are dropped until ten remain. Example: with [a, b, c], adding a gives [b, c, a], and
     * getRecentlyUsed returns [a, c, b].
     */
    public void addRecentlyUsed(String file) {
        recentlyUsed.remove(file);
        recentlyUsed.add(file);

        while (recentlyUsed.size() > 10) {
            recentlyUsed.remove(0);
        }
    }

    public static BorderMakerConfig load() {
        try {
            if (getConfigFile().isFile()) {
                JAXBContext jc = JAXBContext.newInstance(BorderMakerConfig.class);
                Unmarshaller m = jc.createUnmarshaller();
                // parse without DTDs or external entities
                XMLInputFactory xif = XMLInputFactory.newInstance();
                xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
                xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
                // The stream is closed by try-with-resources even when unmarshalling fails.
                try (InputStream in = new FileInputStream(getConfigFile())) {
                    XMLStreamReader reader = xif.createXMLStreamReader(in);
                    return (BorderMakerConfig) m.unmarshal(reader);
                }
            } else {
                return new BorderMakerConfig();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new BorderMakerConfig();
        }
    }

    /**
     * Unlike load, a failure here propagates as a RuntimeException wrapping the cause.
     */
    public void save() {
        try {
            JAXBContext jc = JAXBContext.newInstance(BorderMakerConfig.class);
            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(this, getConfigFile());
        } catch (Exception e) {
            // FIXME catch errors correctly. possibly remove try/catch completely
            throw new RuntimeException(e);
        }
    }

    protected static File getConfigFile() {
        return new File(System.getProperty("user.home"), ".bordermaker.cfg");
    }

    public double getVersion() {
        return version;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSpinner() {
        return spinner;
    }

    public void setSpinner(boolean spinner) {
        this.spinner = spinner;
    }

    public boolean isTile() {
        return tile;
    }

    public void setTile(boolean tile) {
        this.tile = tile;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isDonated() {
        return donated;
    }

    public void setDonated(boolean donated) {
        this.donated = donated;
    }

    public boolean isAccordionExpandAll() {
        return accordionExpandAll;
    }

    public void setAccordionExpandAll(boolean accordionExpandAll) {
        this.accordionExpandAll = accordionExpandAll;
    }

    public String getLaf() {
        return laf;
    }

    public void setLaf(String laf) {
        this.laf = laf;
    }

    public boolean isAutomaticallyCheckForUpdates() {
        return automaticallyCheckForUpdates;
    }

    public void setAutomaticallyCheckForUpdates(boolean automaticallyCheckForUpdates) {
        this.automaticallyCheckForUpdates = automaticallyCheckForUpdates;
    }

    public long getLastUpdateCheck() {
        return lastUpdateCheck;
    }

    public void setLastUpdateCheck(long lastUpdateCheck) {
        this.lastUpdateCheck = lastUpdateCheck;
    }

    public Color getNimbusLafColor() {
        return nimbusLafColor;
    }

    public void setNimbusLafColor(Color nimbusLafColor) {
        this.nimbusLafColor = nimbusLafColor;
    }

    public Map<String, String> getWindowPositions() {
        return windowPositions;
    }

    public boolean isRememberWindowPositions() {
        return rememberWindowPositions;
    }

    public void setRememberWindowPositions(boolean rememberWindowPositions) {
        this.rememberWindowPositions = rememberWindowPositions;
    }
}
