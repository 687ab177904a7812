/* Stand-in for the host platform: a plain replacement with only the members this project calls. */
package kd.bos.dataentity.resource;

public class ResManager {
    /** Returns the text it is given (its %s places filled when arguments come); there is one language. */
    public static String loadKDString(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }

    /** Fills the text's %s places with the arguments. */
    public static String loadResFormat(String text, String key, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
