/*
 * Three named int values held in mutable public static fields.
 */
package app.resources3;

public final class XmlResources {
    public static int root_preferences = 2132082692;
    public static int network_security_config = 2132082690;
    public static int file_paths = 2132082689;
}
