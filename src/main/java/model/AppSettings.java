package model;

/**
 * RemoteConfig's name for settings.AppSettings.
 */
public class AppSettings extends settings.AppSettings {
}
