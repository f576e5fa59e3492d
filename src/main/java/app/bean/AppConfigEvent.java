package app.bean;

/**
 * Posted by AppConfigManager.saveConfig after the new config is kept; subscribers read it from AppConfigManager.
 */
public class AppConfigEvent {
}
