/*
 * Holds one risk the scan found: the class, the file path, the line and the kind of issue.
 */
package bellarix.paap.migrationscantool.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ConversionRisk {

    private String className;
    private String path;
    private Integer line;
    private IssueType riskType;

}
