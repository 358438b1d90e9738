/*
 * Holds one scanned project: its name, its line count and the risks found in it.
 */
package bellarix.paap.migrationscantool.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TMSProject {

    private String name;
    private Integer nrOfLines;
    private List<ConversionRisk> risks;

}
