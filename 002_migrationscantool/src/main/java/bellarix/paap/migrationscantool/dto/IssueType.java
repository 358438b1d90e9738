/*
 * Enumerates six issue categories; the constants carry no fields or methods.
 */
package bellarix.paap.migrationscantool.dto;

public enum IssueType {
    DATABASE_QUERY,
    REFLECTION,
    DIRECT_WEBDAV,
    SOAP,
    MODEL_GENERATOR,
    CLASSLOADER_SWITCH
}
