/*
 * Loads every icon the application uses from one classpath folder, once, when the class is first
 * initialized, and exposes them as public static ImageIcon fields. A private singleton exists only
 * to reach a class loader. getURL turns a bare file name into a resource URL through that loader,
 * and getIcon wraps the URL in a new ImageIcon. The two field initializers and the static block
 * all call getIcon while the class is initializing, so they depend on the instance field being
 * declared above them.
 */
package com.dorletec.bordermaker;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Holds the application's icons, all loaded from the classpath folder
 * com/dorletec/bordermaker/icons/ and shared through public static fields.
 */
public class ImageFactory {

  /**
   * Private, so the only instance is the one the static field below creates; no caller needs an
   * object, since every public member is static.
   */
  private ImageFactory() {
  }

  /**
   * Static initializers run in textual order, so this must stay above the icon initializers and
   * the static block. They reach getURL while the class is still initializing, and if this were
   * moved below them it would still be null and instance.getClass() would throw a
   * NullPointerException.
   */
  private static ImageFactory instance = new ImageFactory();

  /**
   * Builds a class-loader path, which takes no leading slash; "ok.png" resolves to
   * "com/dorletec/bordermaker/icons/ok.png". Returns null when no such resource exists.
   */
  public static URL getURL(String fileName) {
    String path = "com/dorletec/bordermaker/icons/" + fileName;
    // Same loader as ImageFactory.class.getClassLoader(), so the icons are looked up on the
    // classpath that loaded this class.
    ClassLoader cl = instance.getClass().getClassLoader();

    return cl.getResource(path);
  }

  /**
   * Builds a new ImageIcon on each call, so two calls with the same name give two separate
   * objects, and getURL's result is passed on without a null check. ImageIcon waits for the image
   * to load before its constructor returns, so each call reads the resource at once.
   */
  public static ImageIcon getIcon(String fileName) {
    return new ImageIcon(getURL(fileName));
  }

  // Specific Icons for direct calls.
  public static ImageIcon OPEN;               // Open
  public static ImageIcon SAVE;               // Save
  public static ImageIcon SAVE_AS;            // SaveAs
  public static ImageIcon NEW;                // New
  public static ImageIcon OK;                 // OK
  public static ImageIcon CANCEL;             // Cancel
  public static ImageIcon START;              // Start
  public static ImageIcon EXIT;               // Exit
  public static ImageIcon ADD;                // Add
  public static ImageIcon DELETE;             // Delete
  public static ImageIcon EDIT;               // Edit
  public static ImageIcon UP;                 // Up
  public static ImageIcon DOWN;               // Down
  public static ImageIcon BROWSE;             // Browse
  public static ImageIcon COLOR;              // Color
  public static ImageIcon PROGRESS;           // Progress
  public static ImageIcon EXIF;               // Exif
  public static ImageIcon EXAMPLE;            // Example
  public static ImageIcon TITLES;             // Titles.
  public static ImageIcon TITLES_32;          // Titles.
  public static ImageIcon IMAGES;             // Images.
  public static ImageIcon SETTINGS;           // Settings
  public static ImageIcon IMAGES_32;          // Images.
  public static ImageIcon FTP_32;             // FTP
  public static ImageIcon BORDERS;            // Borders
  public static ImageIcon BORDERS_32;         // Borders
  public static ImageIcon COPY;               // Copy.
  public static ImageIcon ERROR;              // Error.
  public static ImageIcon ABOUT;              // About.
  public static ImageIcon DOCUMENTATION;      // Documentation
  public static ImageIcon COMMAND;            // Command.
  public static ImageIcon FLAG_NETHERLANDS;   // Netherlands.
  public static ImageIcon FLAG_GREAT_BRITAIN; // Great Britain.
  public static ImageIcon FLAG_FRANCE;        // France.
  public static ImageIcon FLAG_ITALY;         // Italy.
  public static ImageIcon PROGRESS_32;        // Progress
  public static ImageIcon OVERWRITE_32;       // Overwrite
  /**
   * Like every field above it without an initializer, this stays null until the static block
   * assigns it. That block runs during class initialization, so code outside the class only sees
   * the loaded icon.
   */
  public static ImageIcon GRAVITY_NORTH;
  public static ImageIcon GRAVITY_NORTHEAST;
  public static ImageIcon GRAVITY_NORTHWEST;
  public static ImageIcon GRAVITY_WEST;
  public static ImageIcon GRAVITY_EAST;
  public static ImageIcon GRAVITY_SOUTH;
  public static ImageIcon GRAVITY_SOUTHEAST;
  public static ImageIcon GRAVITY_SOUTHWEST;
  public static ImageIcon GRAVITY_CENTER;
  public static ImageIcon RELEASE_NOTES;
  public static ImageIcon DONATE;
  public static ImageIcon CLEAR_SMALL;
  public static ImageIcon BROWSE_SMALL;
  public static ImageIcon SUGGEST_SMALL;
  public static ImageIcon OK_SMALL;
  public static ImageIcon SETTINGS_SMALL;
  public static ImageIcon COLOR_SMALL;
  public static ImageIcon FONT_SMALL;
  public static ImageIcon PICTURES;
  public static ImageIcon RECURSE;
  public static ImageIcon FTP;
  public static ImageIcon FILE_PERMISSIONS;
  public static ImageIcon FOLDER_PERMISSIONS;
  public static ImageIcon TEST;
  public static ImageIcon PERMISSIONS;
  public static ImageIcon CALENDAR_SMALL;
  public static ImageIcon DEFAULT_LANGUAGE;
  public static ImageIcon SCALE_CONSTRAIN;
  public static ImageIcon SCALE_CROP;
  public static ImageIcon SCALE_SQUEEZE;
  public static ImageIcon FILE_NAME;
  public static ImageIcon IMAGE_SETTINGS;
  public static ImageIcon FTP_TEST;
  public static ImageIcon FTP_PERMISSIONS;
  public static ImageIcon SOURCE;
  public static ImageIcon DESTINATION;
  public static ImageIcon IMAGESETTINGS;
  public static ImageIcon AUTO_UPDATE_CHECK;
  public static ImageIcon UPDATE_CHECK;
  public static ImageIcon BORDERMAKER_16;
  public static ImageIcon BORDERMAKER_24;
  public static ImageIcon BORDERMAKER_32;
  public static ImageIcon BORDERMAKER_64;
  public static ImageIcon BORDERMAKER_128;
  public static ImageIcon BORDERMAKER_256;
  public static ImageIcon DISCARD;
  public static ImageIcon ACCORDION;
  public static ImageIcon SPINNER;
  public static ImageIcon LAF;
  public static ImageIcon CC;
  public static ImageIcon WINDOWBOUNDS;
  public static ImageIcon TRANSLATE;

  // Overwrite Replace
  public static ImageIcon OVERWRITE_REPLACE = ImageFactory
      .getIcon("document-convert.png");
  // Overwrite Ignore
  public static ImageIcon OVERWRITE_IGNORE = ImageFactory
      .getIcon("cross-white.png");

  static {
    // Runs once, after the two initializers just above it, so OVERWRITE_REPLACE and
    // OVERWRITE_IGNORE are already loaded when it starts. No assignment here reads another field,
    // so the order of the lines does not change the result.
    TRANSLATE = getIcon("balloon-smiley.png");
    ACCORDION = getIcon("ui-accordion.png");
    ACCORDION = getIcon("ui-accordion.png");
    WINDOWBOUNDS = getIcon("monitor-window-3d.png");
    CC = getIcon("cc.png");
    LAF = getIcon("paint-can.png");
    SPINNER = getIcon("ui-spin.png");
    AUTO_UPDATE_CHECK = getIcon("auto-update-check.png");
    DISCARD = getIcon("bin.png");
    UPDATE_CHECK = getIcon("update-check.png");
    SOURCE = getIcon("folder-open-image.png");
    IMAGESETTINGS = getIcon("equalizer.png");
    DESTINATION = getIcon("image-export.png");
    FTP_TEST = getIcon("plug.png");
    // FTP_PERMISSIONS and PERMISSIONS both load lock.png, but into separate ImageIcon objects.
    FTP_PERMISSIONS = getIcon("lock.png");
    SCALE_CONSTRAIN = getIcon("image-select.png");
    IMAGE_SETTINGS = getIcon("kdvi.png");
    FILE_NAME = getIcon("ui-text-field.png");
    SCALE_CROP = getIcon("image-crop.png");
    SCALE_SQUEEZE = getIcon("image-resize-actual.png");
    CALENDAR_SMALL = getIcon("calendar-month.png");
    TEST = getIcon("tick.png");
    PERMISSIONS = getIcon("lock.png");
    FILE_PERMISSIONS = getIcon("document-stamp.png");
    FOLDER_PERMISSIONS = getIcon("folder-stamp.png");
    FTP = getIcon("folder-network.png");
    RECURSE = getIcon("folders-stack.png");
    PICTURES = getIcon("images.png");
    FONT_SMALL = getIcon("edit-small-caps.png");
    COLOR_SMALL = getIcon("color.png");
    SETTINGS_SMALL = getIcon("gear-small.png");
    OK_SMALL = getIcon("tick-small.png");
    SUGGEST_SMALL = getIcon("wand.png");
    BROWSE_SMALL = getIcon("browse.png");
    CLEAR_SMALL = getIcon("eraser-small.png");
    DONATE = getIcon("present.png");
    RELEASE_NOTES = getIcon("sticky-notes-text.png");
    GRAVITY_NORTH = getIcon("nav_up_green.png");
    GRAVITY_NORTHEAST = getIcon("nav_up_right_green.png");
    GRAVITY_NORTHWEST = getIcon("nav_up_left_green.png");
    GRAVITY_WEST = getIcon("nav_left_green.png");
    GRAVITY_EAST = getIcon("nav_right_green.png");
    GRAVITY_SOUTH = getIcon("nav_down_green.png");
    GRAVITY_SOUTHEAST = getIcon("nav_down_right_green.png");
    GRAVITY_SOUTHWEST = getIcon("nav_down_left_green.png");
    GRAVITY_CENTER = getIcon("nav_plain_green.png");
    OVERWRITE_32 = getIcon("disks_32.png");
    PROGRESS_32 = getIcon("gear_32.png");
    FLAG_NETHERLANDS = getIcon("flag_netherlands.png");
    FLAG_GREAT_BRITAIN = getIcon("flag_great_britain.png");
    FLAG_FRANCE = getIcon("flag_france.png");
    FLAG_ITALY = getIcon("flag_italy.png");
    ABOUT = getIcon("about.png");
    DOCUMENTATION = getIcon("books.png");
    COMMAND = getIcon("console.png");
    ERROR = getIcon("error.png");
    COPY = getIcon("editcopy.png");
    // TITLES, TITLES_32 and FONT_SMALL all load edit-small-caps.png, so the _32 field shows the
    // same image at the same size as the other two.
    TITLES = getIcon("edit-small-caps.png");
    TITLES_32 = getIcon("edit-small-caps.png");
    BORDERS = getIcon("background.png");
    BORDERS_32 = getIcon("photo_scenery_32.png");
    IMAGES = getIcon("stamp.png");
    SETTINGS = getIcon("toolbox.png");
    // Same file as IMAGES. Likewise EXAMPLE shares kdvi.png with IMAGE_SETTINGS, and ADD shares
    // filenew.png with PROGRESS, so replacing one file changes every field loaded from it.
    IMAGES_32 = getIcon("stamp.png");
    FTP_32 = getIcon("ftp_32.png");
    EXAMPLE = getIcon("kdvi.png");
    EXIF = getIcon("find.png");
    OPEN = getIcon("fileopen.png");
    SAVE = getIcon("filesave.png");
    SAVE_AS = getIcon("filesaveas.png");
    BORDERMAKER_16 = getIcon("icon16.png");
    BORDERMAKER_24 = getIcon("icon24.png");
    BORDERMAKER_32 = getIcon("icon32.png");
    BORDERMAKER_64 = getIcon("icon64.png");
    BORDERMAKER_128 = getIcon("icon128.png");
    BORDERMAKER_256 = getIcon("icon256.png");
    NEW = getIcon("blank.png");
    PROGRESS = getIcon("filenew.png");
    DEFAULT_LANGUAGE = getIcon("flag-white.png");
    OK = getIcon("button_ok.png");
    CANCEL = getIcon("button_cancel.png");
    START = getIcon("run.png");
    EXIT = getIcon("exit.png");
    ADD = getIcon("filenew.png");
    DELETE = getIcon("editdelete.png");
    EDIT = getIcon("edit.png");
    UP = getIcon("up.png");
    DOWN = getIcon("down.png");
    // Same file as BROWSE_SMALL, so the two fields differ only as objects.
    BROWSE = getIcon("browse.png");
    COLOR = getIcon("appearance.png");
  }

}
