/*
 * Replaces Chinese size-unit words in a formatted size string with short English unit symbols.
 */
package app.audio;

public class SizeUnits {

    public static String abbreviateUnits(String str) {
        String abbreviated = str.replace("艾字节", "EB");
        abbreviated = abbreviated.replace("拍字节", "PB");
        abbreviated = abbreviated.replace("太字节", "TB");
        // Longer words are replaced before the words they contain. Otherwise "兆字节" would first
        // lose its "字节" and become "兆B".
        abbreviated = abbreviated.replace("千兆字节", "GB");
        abbreviated = abbreviated.replace("兆字节", "MB");
        abbreviated = abbreviated.replace("千字节", "KB");
        abbreviated = abbreviated.replace("字节", "B");
        abbreviated = abbreviated.replace("比特", "b");
        return abbreviated;
    }
}
