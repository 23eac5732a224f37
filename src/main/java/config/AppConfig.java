package config;

/**
 * Build-time switches and theme colours of this app's edition.
 */
public class AppConfig {
    /** The play view follows the track source (TuneIn or Spotify page). */
    public static boolean autoSwitchPlayView = true;
    /** The play view's title opens the mode (source) switch page. */
    public static boolean modeSwitchEnabled = false;
    public static boolean hideSongList = false;

    public static boolean alternateUiEnabled = false;
    public static boolean iotEnabled = true;
    public static boolean iotLightEnabled = false;
    public static boolean presetContentEnabled = true;
    public static boolean rebootTestEnabled = false;
    public static boolean onOffTestEnabled = false;
    public static boolean sleepTimerHidden = false;
    public static boolean btTransmitterSupported = true;
    public static boolean aliasFromOption = false;
    public static boolean fullHeightLayout = false;
    public static boolean pdaLoginCheckEnabled = false;

    /** Theme colours (ARGB) of this app's edition. */
    public static int themeColor = 0xFF1E88E5;
    public static int progressColor = themeColor;
    public static int normalColor = 0xFFFFFFFF;
    public static int pressedColor = themeColor;
    public static int textColor = 0xFF333333;
    public static int cancelTextColor = 0xFF888888;
    public static int backgroundColor = 0xFFFFFFFF;
}
