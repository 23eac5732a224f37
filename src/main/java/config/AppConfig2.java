package config;

/**
 * Theme colours (ARGB) of this app's edition.
 */
public class AppConfig2 {
    public static int themeColor = 0xFF1E88E5;
    public static int progressColor = themeColor;
    public static int normalColor = 0xFFFFFFFF;
    public static int pressedColor = themeColor;
    public static int textColor = 0xFF333333;
    public static int cancelTextColor = 0xFF888888;
    public static int backgroundColor = 0xFFFFFFFF;
}
