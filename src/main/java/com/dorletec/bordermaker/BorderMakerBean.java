/*
 * Holds every setting of one border-making job and reads and writes it as an XML settings file
 * through JAXB. Each setter publishes a property change, and the bean listens to its own events
 * and to its three observable lists, so any edit after construction sets the dirty flag. Saving
 * encrypts the FTP password, turns file paths into paths relative to the settings file's folder,
 * writes the XML, and then puts both back. Loading does the reverse, fills in values read as blank
 * or null, and clears the dirty flag.
 */
package com.dorletec.bordermaker;

import org.apache.commons.lang.StringUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.jdesktop.observablecollections.ObservableCollections;
import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

/**
 * JAXB reads and writes the fields directly, not through the setters, so values set by
 * unmarshalling fire no property events. The transient fields are not part of the XML.
 */
@XmlRootElement(name = "borderMaker")
@XmlAccessorType(XmlAccessType.FIELD)
public class BorderMakerBean {
	public static enum ScaleMethode {CONSTRAIN_PROPORTIONS, CROP, SQUEEZE}
	public static enum Overwrite {ASK, ALWAYS, NEVER}
	public static enum OutputFormat {JPG, PNG}
	public static enum ScaleQuality {MultiStepRescale, NearestNeighbor, Bell, BiCubic, Box, BSpline, Hermite, Lanczos3, Mitchell, Triangle};
	/**
	 * The same key builds the DesEncrypter in saveAs and in loadDefaults, so a password written by
	 * one can be read back by the other only while this value is unchanged.
	 */
	private static final String DES_PASS = "hgfdsagklhjkgfo7v4adhujkndklzhdfu";
	public static final File NULL_FILE = new File("test");
	@XmlTransient private boolean dirty = false;
	/**
	 * While false, changeDirtyState neither updates the dirty field nor fires an event; saveAs
	 * clears it for the time the bean is being rewritten for output.
	 */
	@XmlTransient private boolean reflectDirtyState = true;	
	/**
	 * The settings file last saved to or opened with load; null for a new bean, in which case save
	 * asks the user for a file.
	 */
	@XmlTransient private File file = null;
	private String defaultDateFormat;
	private String fileName; 
	private String ftpServer, ftpUser, ftpPassword, ftpDir, ftpDirPermissions, ftpFilePermissions;
	private ScaleMethode scaleMethode;
	private int jpegQuality = 90;
	private Locale locale; 
	private int maximumHeight = 600;
	private int maximumWidth = 790;
	private File destinationDirectory;
	private File sourceDirectory;
	/**
	 * The three list fields are created once and never replaced: their setters copy elements into
	 * them, so the listeners added in the constructor stay attached.
	 */
	@XmlElement(name = "title")
	@XmlElementWrapper(name = "titles")
	private ObservableList<BorderMakerTitleBean> titles = ObservableCollections.observableList(new ArrayList<BorderMakerTitleBean>());
	@XmlElement(name = "border")
	@XmlElementWrapper(name = "borders")
	private ObservableList<BorderMakerBorderBean> borders = ObservableCollections.observableList(new ArrayList<BorderMakerBorderBean>());
	@XmlElement(name = "image")
	@XmlElementWrapper(name = "images")
	private ObservableList<BorderMakerImageBean> images = ObservableCollections.observableList(new ArrayList<BorderMakerImageBean>());
	/**
	 * Neither policy is set by a constructor setter; setDefaults gives both ASK.
	 */
	private Overwrite destinationFolderOverwrite, ftpOverwrite;
	private boolean ftp;
	private boolean destinationFolderEnabled;
	private boolean previewJpg;
	private boolean autoRotate;
	private boolean copyExif;
	private boolean allowRelative;
	private boolean flattenFolders, recurseFolders;
	private File exampleFile;
	private boolean resize;
	private boolean optimizedImageLoading;
	private boolean usm;
	private int usmAmount;
	private double usmRadius;
	private String postCommand;
	private boolean previewFont;
	private boolean postCommandEnabled;
	private int titlePreviewBrightness;
	private int blur;
	private boolean parseExif;
	private OutputFormat outputFormat;

	/**
	 * Every setter fires through this support, and the constructor registers the listener that
	 * turns those events into the dirty flag.
	 */
	@XmlTransient private PropertyChangeSupport propertyChangeSupport = new NullCheckPropertyChangeSupport(this);
	public void addPropertyChangeListener(PropertyChangeListener listener) { propertyChangeSupport.addPropertyChangeListener(listener); }
	public void removePropertyChangeListener(PropertyChangeListener listener) { propertyChangeSupport.removePropertyChangeListener(listener); }
	 
	public BorderMakerBean() {
		// With a null file, initFile records nothing in the recently-used list.
		initFile(null);
		setExampleFile(null);
		setSourceDirectory(null);
		setDestinationDirectory(null);
		setFileName("%n-BorderMaker.%e");
		setDefaultDateFormat("EEEE d MMMM yyyy");
		setLocale(Locale.getDefault());
		setJpegQuality(90);
		setScaleQuality(ScaleQuality.Lanczos3);
		setScaleMethode(ScaleMethode.CONSTRAIN_PROPORTIONS);
		setOutputFormat(OutputFormat.JPG);
		setMaximumWidth(790);
		setMaximumHeight(600);
		setUsm(true);
		setUsmAmount(200);
		setUsmRadius(0.5d);
		setResize(true);
		
		
		setTitlePreviewBrightness(150);
		setAutoRotate(true);
		setCopyExif(true);
		setDestinationFolderEnabled(true);
		setAllowRelative(false);
		setPreviewJpg(true);
		setRecurseFolders(false);
		setFlattenFolders(false);
		setPreviewFont(false);
		setParseExif(true);
		setBlur(0);
		setPostCommand("jhead -te \"${src_file}\" \"${dest_file}\"");
		// At this point only the two overwrite policies are still null, so they are the only
		// fields this call changes.
		setDefaults(this);
		setBorders(new ArrayList<BorderMakerBorderBean>());
		setTitles(new ArrayList<BorderMakerTitleBean>());
		setImages(new ArrayList<BorderMakerImageBean>());
		
		// One listener serves all three lists; adding, removing or replacing an element, or a
		// property change inside an element, marks the bean dirty.
		ObservableListListener observableListListener = new ObservableListListener() {
			@Override public void listElementPropertyChanged(ObservableList list, int index) { changeDirtyState(true); }
			@Override public void listElementReplaced(ObservableList list, int index, Object oldElement) { changeDirtyState(true); }
			@Override public void listElementsAdded(ObservableList list, int index, int length) { changeDirtyState(true); }
			@Override public void listElementsRemoved(ObservableList list, int index, List oldElements) { changeDirtyState(true); }
		};
		titles.addObservableListListener(observableListListener);
		borders.addObservableListListener(observableListListener);
		images.addObservableListListener(observableListListener);
		// Registered last, so the constructor's own setter calls above do not mark a new bean
		// dirty. The "dirty" event is skipped because otherwise clearing the flag would fire an
		// event that sets it straight back to true.
		addPropertyChangeListener(new PropertyChangeListener() {
			@Override public void propertyChange(PropertyChangeEvent evt) {
				if(!"dirty".equals(evt.getPropertyName())) changeDirtyState(true);				
			}			
		});
	}

	/**
	 * Fires a "dirty" event from the old to the new value; the assignment in the third argument
	 * runs after the old value has been read, so listeners see the real transition.
	 */
	protected void changeDirtyState(boolean dirty) {
		if(reflectDirtyState) propertyChangeSupport.firePropertyChange("dirty", this.dirty, this.dirty = dirty);
	}

	public boolean saveAs() {
		return saveAs(null);
	}

	/**
	 * Returns true only when the XML was written; a cancelled dialog or any exception gives false.
	 */
	private boolean saveAs(File file) {
		try {
			// A remembered file that no longer exists as a regular file also leads to the dialog,
			// not to a silent recreate.
			if(file == null || !file.isFile()) {
				File saveFile = BorderMaker.saveFile(BorderMaker.mainFrame, getFile(), BorderMaker.getMessage("chooseSaveFile"),
						BorderMaker.getMessage("borderMakerFile"), "brd");
				// Cancelling the dialog leaves the bean and its dirty flag untouched.
				if(saveFile == null) return false;
				file = saveFile;
			}
			String originalPassword = ftpPassword;	
			try {
				// The temporary password and path changes below go through the normal setters;
				// with tracking off they do not mark the bean dirty.
				reflectDirtyState = false;
				// the FTP password is written encrypted and restored afterwards
				try {
				if(StringUtils.isNotBlank(originalPassword)) { 
					DesEncrypter des = new DesEncrypter(DES_PASS); 
					setFtpPassword(des.encrypt(originalPassword));
				}
				} catch(Exception e) { }
				// Must run before marshalling so the XML holds paths relative to the folder of the
				// target file.
				makeRelative(file, this);
				JAXBContext jc = JAXBContext.newInstance(BorderMakerBean.class);	
				Marshaller m = jc.createMarshaller(); 
				m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);	
				m.marshal(this, file);
				// Runs only after marshal returns, so a failed write keeps the previous file
				// binding and recently-used entry.
				initFile(file);
			} finally {
				// also after a failed write, so the paths never stay relative to the chosen file
				makeAbsolute(file, this);
				reflectDirtyState = true;
				// Runs after tracking is switched back on, so restoring the password is seen as a
				// normal change; the success path then clears the flag just below.
				setFtpPassword(originalPassword);
			}
			changeDirtyState(false);
			return true;
		} catch (Exception e) {
			BorderMaker.showException(e);
			return false;
		}
	}
	
	/**
	 * Rewrites the destination directory, the source directory, the example file and each image
	 * path, all against the same base file.
	 */
	private static void makeRelative(File base, BorderMakerBean bean) {
		bean.setDestinationDirectory(makeRelative(base, bean.getDestinationDirectory()));
		bean.setSourceDirectory(makeRelative(base, bean.getSourceDirectory()));
		bean.setExampleFile(makeRelative(base, bean.getExampleFile()));
		for(BorderMakerImageBean borderMakerImageBean : bean.getImages()) 
			borderMakerImageBean.setImage(makeRelative(base, borderMakerImageBean.getImage()));		
	}
	
	private static void makeAbsolute(File base, BorderMakerBean bean) {
		bean.setDestinationDirectory(makeAbsolute(base, bean.getDestinationDirectory()));
		bean.setSourceDirectory(makeAbsolute(base, bean.getSourceDirectory()));
		bean.setExampleFile(makeAbsolute(base, bean.getExampleFile()));
		for(BorderMakerImageBean borderMakerImageBean : bean.getImages()) 
			borderMakerImageBean.setImage(makeAbsolute(base, borderMakerImageBean.getImage()));
	}

	/**
	 * Base is the settings file, and paths are resolved against its parent folder: base
	 * /home/u/albums/set.brd with "photos/a.jpg" gives /home/u/albums/photos/a.jpg. Absolute paths
	 * and null inputs come back unchanged.
	 */
	private static File makeAbsolute(File base, File file) {
		if(base == null || file == null) return file;
		base = base.getParentFile();
		if(file.isAbsolute()) return file;
		return new File(base.getAbsolutePath(), file.getPath());
	}

	/**
	 * Only paths strictly inside the settings file's folder become relative; any other path comes
	 * back unchanged.
	 */
	private static File makeRelative(File base, File file) {
		if(base == null || file == null) return file;
		String baseAbsolutePath = base.getParentFile().getAbsolutePath();
		String fileAbsolutePath = file.getAbsolutePath();
		// The length test keeps the folder itself absolute, and Path.startsWith compares whole
		// name elements, so /home/u/albumsX/b.jpg does not count as inside /home/u/albums.
		if(fileAbsolutePath.length() > baseAbsolutePath.length()
				&& file.getAbsoluteFile().toPath().startsWith(baseAbsolutePath)) {
			// With base folder /home/u/albums and file /home/u/albums/photos/a.jpg, the remainder
			// /photos/a.jpg loses its leading separator and becomes photos/a.jpg.
			String relative = StringUtils.stripStart(fileAbsolutePath.substring(baseAbsolutePath.length()), File.separator);
			return new File(relative);
		} else return file;
	}

	public boolean save() {
		try {
			// With no bound file, saveAs opens the save dialog.
			return saveAs(getFile());
		} catch (Exception e) {
			BorderMaker.showException(e);
			return false;
		}
	}

	/**
	 * Replaces only values that are blank or null, leaving everything else read from the file as
	 * it is.
	 */
	private static void setDefaults(BorderMakerBean bean) {
		if(StringUtils.isBlank(bean.getFileName())) bean.setFileName("%n-BorderMaker.%e");
		if(StringUtils.isBlank(bean.getDefaultDateFormat())) bean.setDefaultDateFormat("EEEE d MMMM yyyy");
		if(bean.getLocale() == null) bean.setLocale(Locale.getDefault());
		if(bean.getScaleQuality() == null) bean.setScaleQuality(ScaleQuality.Lanczos3);
		if(bean.getFtpOverwrite() == null) bean.setFtpOverwrite(Overwrite.ASK);
		if(bean.getDestinationFolderOverwrite() == null) bean.setDestinationFolderOverwrite(Overwrite.ASK);
		if(bean.getScaleMethode() == null) bean.setScaleMethode(ScaleMethode.CONSTRAIN_PROPORTIONS);
		if(bean.getOutputFormat() == null) bean.setOutputFormat(OutputFormat.JPG);
	}

	/**
	 * Builds a bean from the XML without binding it to the file, so a later save asks for a
	 * target.
	 */
	public static BorderMakerBean loadDefaults(File file) throws Exception {
		JAXBContext jc = JAXBContext.newInstance(BorderMakerBean.class);
		Unmarshaller m = jc.createUnmarshaller();
		// The unmarshaller creates the bean through the no-arg constructor, so elements missing
		// from the XML keep the constructor defaults.
		BorderMakerBean bean = (BorderMakerBean) m.unmarshal(file);
		try {
		if(StringUtils.isNotBlank(bean.getFtpPassword()))  {
			DesEncrypter des = new DesEncrypter(DES_PASS); 
			// If decryption throws, the password keeps the value read from the file.
			bean.setFtpPassword(des.decrypt(bean.getFtpPassword()));
		}
		} catch(Exception e) {}
		// The same file that was read serves as the base, so relative paths resolve against its
		// folder.
		makeAbsolute(file, bean);
		setDefaults(bean);
		// The setters called above have already marked the bean dirty through its own listener;
		// this makes a freshly loaded bean start clean.
		bean.changeDirtyState(false);
		return bean;
	}

	/**
	 * Unlike loadDefaults, this binds the bean to the file, so save writes back to it, and records
	 * the file in the recently-used list.
	 */
	public static BorderMakerBean load(File file) throws Exception {
		BorderMakerBean bean = loadDefaults(file);
		bean.initFile(file);
		return bean;
	}

	public boolean isAutoRotate() { return autoRotate; }
	/**
	 * Each simple setter uses this form: the old value is read before the assignment in the third
	 * argument, and the resulting event also marks the bean dirty.
	 */
	public void setAutoRotate(boolean autoRotate) { propertyChangeSupport.firePropertyChange("autoRotate", this.autoRotate, this.autoRotate = autoRotate); }

	public boolean isCopyExif() { return copyExif; }
	public void setCopyExif(boolean copyExif) { propertyChangeSupport.firePropertyChange("copyExif", this.copyExif, this.copyExif = copyExif); }

	public boolean isPreviewJpg() { return previewJpg; }
	public void setPreviewJpg(boolean previewJpg) { propertyChangeSupport.firePropertyChange("previewJpg", this.previewJpg, this.previewJpg = previewJpg); }

	public List<BorderMakerBorderBean> getBorders() { return borders; }
	/**
	 * Copies into the existing observable list; clear and addAll each fire list events, so after
	 * construction this call marks the bean dirty.
	 */
	public void setBorders(List<BorderMakerBorderBean> borders) {
		this.borders.clear();
		this.borders.addAll(borders);
	}

	public String getDefaultDateFormat() { return defaultDateFormat; }
	public void setDefaultDateFormat(String defaultDateFormat) { propertyChangeSupport.firePropertyChange("defaultDateFormat", this.defaultDateFormat, this.defaultDateFormat = defaultDateFormat); }

	public File getDestinationDirectory() { return destinationDirectory; }
	public void setDestinationDirectory(File destinationDirectory) { propertyChangeSupport.firePropertyChange("destinationDirectory", this.destinationDirectory, this.destinationDirectory = destinationDirectory); }

	public File getExampleFile() { return exampleFile; }
	public void setExampleFile(File exampleFile) { propertyChangeSupport.firePropertyChange("exampleFile", this.exampleFile, this.exampleFile = exampleFile); }

	public File getFile() { return file; }
	
	/**
	 * Recently used files are recorded only when a main frame exists and the file is not null.
	 */
	private void initFile(File file) { 
		this.file = file;
		if(BorderMaker.mainFrame != null && file != null) BorderMaker.getConfig().addRecentlyUsed(file.getAbsolutePath());
	}

	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { propertyChangeSupport.firePropertyChange("fileName", this.fileName, this.fileName = fileName); }

	public boolean isFlattenFolders() { return flattenFolders; }
	public void setFlattenFolders(boolean flattenFolders) { propertyChangeSupport.firePropertyChange("flattenFolders", this.flattenFolders, this.flattenFolders = flattenFolders); }

	/**
	 * Returns the live observable list; changes made through it reach the dirty listener.
	 */
	public List<BorderMakerImageBean> getImages() { return images; }
	public void setImages(List<BorderMakerImageBean> images) { 
		this.images.clear();
		this.images.addAll(images); 
	}

	public int getJpegQuality() { return jpegQuality; }
	public void setJpegQuality(int jpegQuality) { propertyChangeSupport.firePropertyChange("jpegQuality", this.jpegQuality, this.jpegQuality = jpegQuality); }

	public ScaleMethode getScaleMethode() { return scaleMethode; }
	public void setScaleMethode(ScaleMethode scaleMethode) { propertyChangeSupport.firePropertyChange("scaleMethode", this.scaleMethode, this.scaleMethode = scaleMethode); }

	// the scale quality is fixed; the setter ignores its argument
	public ScaleQuality getScaleQuality() { return ScaleQuality.Lanczos3; }	
	public void setScaleQuality(ScaleQuality scaleQuality) { }

	public OutputFormat getOutputFormat() { return outputFormat; }
	public void setOutputFormat(OutputFormat outputFormat) { propertyChangeSupport.firePropertyChange("outputFormat", this.outputFormat, this.outputFormat = outputFormat); }

	public Locale getLocale() { return locale; }
	public void setLocale(Locale locale) { propertyChangeSupport.firePropertyChange("locale", this.locale, this.locale = locale); }

	public int getMaximumHeight() { return maximumHeight; }
	public void setMaximumHeight(int maximumHeight) { propertyChangeSupport.firePropertyChange("maximumHeight", this.maximumHeight, this.maximumHeight = maximumHeight); }

	public int getMaximumWidth() { return maximumWidth; }
	public void setMaximumWidth(int maximumWidth) { propertyChangeSupport.firePropertyChange("maximumWidth", this.maximumWidth, this.maximumWidth = maximumWidth); }

	public boolean isParseExif() { return parseExif; }
	public void setParseExif(boolean parseExif) { propertyChangeSupport.firePropertyChange("parseExif", this.parseExif, this.parseExif = parseExif); }

	public String getPostCommand() { return postCommand; }
	public void setPostCommand(String postCommand) { propertyChangeSupport.firePropertyChange("postCommand", this.postCommand, this.postCommand = postCommand); }

	public boolean isPostCommandEnabled() { return postCommandEnabled; }
	public void setPostCommandEnabled(boolean postCommandEnabled) { propertyChangeSupport.firePropertyChange("postCommandEnabled", this.postCommandEnabled, this.postCommandEnabled = postCommandEnabled); }

	public boolean isPreviewFont() { return previewFont; }
	public void setPreviewFont(boolean previewFont) { propertyChangeSupport.firePropertyChange("previewFont", this.previewFont, this.previewFont = previewFont); }

	public boolean isRecurseFolders() { return recurseFolders; }
	public void setRecurseFolders(boolean recurseFolders) { propertyChangeSupport.firePropertyChange("recurseFolders", this.recurseFolders, this.recurseFolders = recurseFolders); }

	public boolean isResize() { return resize; }
	public void setResize(boolean resize) { propertyChangeSupport.firePropertyChange("resize", this.resize, this.resize = resize); }

	public File getSourceDirectory() { return sourceDirectory; }
	public void setSourceDirectory(File sourceDirectory) { propertyChangeSupport.firePropertyChange("sourceDirectory", this.sourceDirectory, this.sourceDirectory = sourceDirectory); }

	public int getTitlePreviewBrightness() { return titlePreviewBrightness; }
	public void setTitlePreviewBrightness(int titlePreviewBrightness) { propertyChangeSupport.firePropertyChange("titlePreviewBrightness", this.titlePreviewBrightness, this.titlePreviewBrightness = titlePreviewBrightness); }

	public List<BorderMakerTitleBean> getTitles() { return titles; }
	public void setTitles(List<BorderMakerTitleBean> titles) {
		this.titles.clear();
		this.titles.addAll(titles);
	}

	public boolean isUsm() { return usm; }
	public void setUsm(boolean usm) { propertyChangeSupport.firePropertyChange("usm", this.usm, this.usm = usm); }

	public int getUsmAmount() { return usmAmount; }
	public void setUsmAmount(int usmAmount) { propertyChangeSupport.firePropertyChange("usmAmount", this.usmAmount, this.usmAmount = usmAmount); }

	public double getUsmRadius() { return usmRadius; }
	public void setUsmRadius(double usmRadius) { propertyChangeSupport.firePropertyChange("usmRadius", this.usmRadius, this.usmRadius = usmRadius); }
	
	public String getFtpDir() { return ftpDir; }
	public void setFtpDir(String ftpDir) { propertyChangeSupport.firePropertyChange("ftpDir", this.ftpDir, this.ftpDir = ftpDir); }

	public String getFtpPassword() { return ftpPassword; }
	public void setFtpPassword(String ftpPassword) { propertyChangeSupport.firePropertyChange("ftpPassword", this.ftpPassword, this.ftpPassword = ftpPassword); }

	public String getFtpServer() { return ftpServer; }
	public void setFtpServer(String ftpServer) { propertyChangeSupport.firePropertyChange("ftpServer", this.ftpServer, this.ftpServer = ftpServer); }

	public String getFtpUser() { return ftpUser; }
	public void setFtpUser(String ftpUser) { propertyChangeSupport.firePropertyChange("ftpUser", this.ftpUser, this.ftpUser = ftpUser); }

	public boolean isFtp() { return ftp; }
	public void setFtp(boolean ftp) { propertyChangeSupport.firePropertyChange("ftp", this.ftp, this.ftp = ftp); }

	public String getFtpDirPermissions() { return ftpDirPermissions; }
	public void setFtpDirPermissions(String ftpDirPermissions) { propertyChangeSupport.firePropertyChange("ftpDirPermissions", this.ftpDirPermissions, this.ftpDirPermissions = ftpDirPermissions); }

	public String getFtpFilePermissions() { return ftpFilePermissions; }
	public void setFtpFilePermissions(String ftpFilePermissions) { propertyChangeSupport.firePropertyChange("ftpFilePermissions", this.ftpFilePermissions, this.ftpFilePermissions = ftpFilePermissions); }

	public boolean isAllowRelative() { return allowRelative; }
	public void setAllowRelative(boolean allowRelative) { propertyChangeSupport.firePropertyChange("allowRelative", this.allowRelative, this.allowRelative = allowRelative); }

	public int getBlur() { return blur; }
	public void setBlur(int blur) { propertyChangeSupport.firePropertyChange("blur", this.blur, this.blur = blur); }

	public boolean isOptimizedImageLoading() { return optimizedImageLoading; }
	public void setOptimizedImageLoading(boolean optimizedImageLoading) { propertyChangeSupport.firePropertyChange("optimizedImageLoading", this.optimizedImageLoading, this.optimizedImageLoading = optimizedImageLoading); }

	public boolean isDestinationFolderEnabled() { return destinationFolderEnabled; }
	/**
	 * Also requires a destination directory that exists on disk at the moment of the call.
	 */
	public boolean isDestinationFolderReallyEnabled() { return destinationFolderEnabled && destinationDirectory != null && destinationDirectory.exists(); }	
	public void setDestinationFolderEnabled(boolean destinationFolderEnabled) { propertyChangeSupport.firePropertyChange("destinationFolderEnabled", this.destinationFolderEnabled, this.destinationFolderEnabled = destinationFolderEnabled); }

	/**
	 * The FTP flag alone is not enough: server, user and password must all be non-blank, while the
	 * directory is not checked.
	 */
	public boolean isFtpEnabled() { return isFtp() && StringUtils.isNotBlank(getFtpServer()) && StringUtils.isNotBlank(getFtpUser()) && StringUtils.isNotBlank(getFtpPassword()); }

	public Overwrite getFtpOverwrite() { return ftpOverwrite; }
	/**
	 * The event goes out under the name "ftpAlwaysOverwrite", not "ftpOverwrite", so listeners
	 * bound to this property must use that name; the next setter works the same way.
	 */
	public void setFtpOverwrite(Overwrite ftpAlwaysOverwrite) { propertyChangeSupport.firePropertyChange("ftpAlwaysOverwrite", this.ftpOverwrite, this.ftpOverwrite = ftpAlwaysOverwrite); }

	public Overwrite getDestinationFolderOverwrite() { return destinationFolderOverwrite; }
	public void setDestinationFolderOverwrite(Overwrite destinationFolderAlwaysOverwrite) { propertyChangeSupport.firePropertyChange("destinationFolderAlwaysOverwrite", this.destinationFolderOverwrite, this.destinationFolderOverwrite = destinationFolderAlwaysOverwrite); }

	/**
	 * A zero part gives 0 even when min is set. When relative and relative values are allowed, the
	 * result is total*part/(divide*100) in integer arithmetic: total 790, part 3, divide 2 gives
	 * 2370/200 = 11, and min 20 raises that to 20. Otherwise part itself is returned, raised to
	 * min when min is given.
	 */
	public int calcPercentage(int total, int part, int divide, Integer min, boolean relative) {
		if(part == 0) return 0;
		int retValue = part;
		if(relative && isAllowRelative()) retValue = (total * part) / (divide * 100);
		return min != null ? Math.max(retValue, min) : retValue;
	}

	/**
	 * Holds the value last stored by changeDirtyState; changes made while tracking is off do not
	 * reach it.
	 */
	public boolean isDirty() {
		return dirty;
	}
}
