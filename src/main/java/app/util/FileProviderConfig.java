/*
 * Holds two static strings: an empty placeholder path and an authority ending in .fileprovider.
 */
package app.util;

public class FileProviderConfig {

    public static String placeholderPath = "";
    public static String fileProviderAuthority = String.format("%1$s.fileprovider", "com.example.quiz");

}
