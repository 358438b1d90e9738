/*
 * Holds a customer's TMS projects and one counter per component kind, all starting at zero; Lombok
 * generates getters and setters for every field.
 */
package bellarix.paap.migrationscantool.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Customer {

    private List<TMSProject> projects;
    private int nrOfSX = 0;
    private int nrOfTSX = 0;
    private int nrOfWCX = 0;
    private int nrOfWorker = 0;
    private int nrOfSDKPage = 0;
    private int nrOfSDKService = 0;
    private int nrOfWebServlet = 0;
    private int nrOfSOAP = 0;
    private int totalNrOfComponents = 0;
    
}
