/*
 * Builds a folder tree on disk, scans it into a customer, writes the report workbook to a file and
 * reads it back. The tests check the report's three sheets, and check that a badly encoded byte
 * does not cut a file short.
 */
package bellarix.paap.migrationscantool.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import bellarix.paap.migrationscantool.dto.Customer;
import bellarix.paap.migrationscantool.dto.TMSProject;

class PaaPMigrationUtilsTest {

    /**
     * JUnit gives each test a fresh empty folder. The whole folder is scanned as one customer, and
     * each subfolder that holds Java sources becomes one project.
     */
    @TempDir
    Path root;

    @Test
    void reportIsFilledFromScannedFolder() throws IOException {
        // Joining 999 copies with "\n" and no trailing newline gives a file of exactly 999 lines.
        // The big project's 1000 lines sits one line above it, on the Low/Medium boundary.
        write("small/src/A.java", String.join("\n", Collections.nCopies(999, "int a;")));
        // The text file holds a word that looks like a risk. Yet "small" shows only its 999 Java
        // lines and no challenge row names it, so files other than .java add neither lines nor
        // risks.
        write("small/notes.txt", "reflect");
        write("big/B.java", String.join("\n", Collections.nCopies(1000, "int b;")));
        // The .svn folder and the loose readme.txt must not show up among the three project rows
        // checked below.
        write(".svn/S.java", "class S implements IUserExtension {}");
        write("readme.txt", "not a project");
        write("risky/pkg/C.java", String.join("\n",
                "import java.lang.reflect.Method;",
                "conn = getDatabaseConnection();",
                "import org.apache.axis2.context.MessageContext;",
                "import com.x.model.Gen;",
                "Thread.currentThread().setContextClassLoader(cl);",
                "class A implements IUserExtension {}",
                "class B extends SolutionExtension {}",
                "class C implements ITaskUserExtension {}",
                "class D implements IViewableWebClientExtension {}",
                "class E implements IImportExportWorker {}",
                "class F implements IPnWebPage {}",
                "class G implements IPnWebServiceImpl {}",
                "class H extends AbstractJaxRsRegistry {}",
                "class I implements IPnWebServlet {}"));

        Path report = root.resolve("report.xlsx");
        // The name passed with the scanned customer is the one read back from cell B1 of the
        // Overview sheet.
        try (Workbook workbook = PaaPMigrationUtils.generateReport(PaaPMigrationUtils.scanFolder(root.toString()), "customer");
             OutputStream out = new FileOutputStream(report.toFile())) {
            workbook.write(out);
        }

        // Reopening the saved file means the checks see what was really written, not the workbook
        // still held in memory.
        try (Workbook workbook = WorkbookFactory.create(report.toFile())) {
            Sheet overview = workbook.getSheet("Overview");
            assertEquals("customer", overview.getRow(0).getCell(1).getStringCellValue());
            // These are the expected values of Overview rows 6 to 13, column B. The eight counts
            // add up to 10, the value asserted for row 15.
            double[] counts = { 2, 1, 1, 1, 1, 1, 2, 1 };
            for (int i = 0; i < counts.length; i++) {
                assertEquals(counts[i], overview.getRow(5 + i).getCell(1).getNumericCellValue(), "row " + (5 + i));
            }
            assertEquals(10, overview.getRow(14).getCell(1).getNumericCellValue());

            Sheet details = workbook.getSheet("Project details");
            assertEquals(3, details.getLastRowNum());
            Map<String, String> projects = new HashMap<>();
            for (int i = 1; i <= 3; i++) {
                Row row = details.getRow(i);
                projects.put(row.getCell(0).getStringCellValue(), (int) row.getCell(1).getNumericCellValue() + " "
                        + row.getCell(2).getStringCellValue() + " " + row.getCell(3).getBooleanCellValue());
            }
            // The values are joined as lines, level and the boolean in column D. "risky" has only
            // 14 lines yet is High, so the level does not come from the line count alone.
            assertEquals(Map.of("small", "999 Low false", "big", "1000 Medium false", "risky", "14 High true"), projects);

            Sheet challenges = workbook.getSheet("Migration challenges");
            // The five challenge rows follow the first five lines of C.java in order. Column E
            // holds each line number, 1 to 5.
            assertEquals(5, challenges.getLastRowNum());
            String[] types = { "REFLECTION", "DATABASE_QUERY", "SOAP", "MODEL_GENERATOR", "CLASSLOADER_SWITCH" };
            for (int i = 0; i < types.length; i++) {
                Row row = challenges.getRow(i + 1);
                assertEquals("risky", row.getCell(0).getStringCellValue());
                assertEquals("C.java", row.getCell(1).getStringCellValue());
                assertEquals(types[i], row.getCell(3).getStringCellValue());
                assertEquals(i + 1, row.getCell(4).getNumericCellValue());
            }
        }
    }

    @Test
    void bytesInvalidInTheDefaultCharsetDoNotEndTheFile() throws IOException {
        Path file = root.resolve("p/A.java");
        Files.createDirectories(file.getParent());
        Files.write(file, "// \u00ff\nclass A implements IUserExtension {}\nreflect".getBytes(StandardCharsets.ISO_8859_1));

        Customer customer = PaaPMigrationUtils.scanFolder(root.toString());
        TMSProject project = customer.getProjects().get(0);
        assertEquals(3, project.getNrOfLines());
        assertEquals(1, project.getRisks().size());
        assertEquals(1, customer.getNrOfSX());
    }

    /**
     * Writes the text as UTF-8 and creates any missing parent folders first.
     */
    private void write(String name, String content) throws IOException {
        Path file = root.resolve(name);
        Files.createDirectories(file.getParent());
        Files.writeString(file, content);
    }
}
