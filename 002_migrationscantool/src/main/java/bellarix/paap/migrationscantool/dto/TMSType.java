/*
 * Enumerates seven TMS component kinds; the constants carry no fields or methods.
 */
package bellarix.paap.migrationscantool.dto;

public enum TMSType {
    SX,
    TSX,
    WCX,
    SOAP_NYX,
    WORKER,
    SDK_PAGE,
    SDK_SERVICE
}
