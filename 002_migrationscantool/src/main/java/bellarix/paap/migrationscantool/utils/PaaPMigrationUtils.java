package bellarix.paap.migrationscantool.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import bellarix.paap.migrationscantool.dto.ConversionRisk;
import bellarix.paap.migrationscantool.dto.Customer;
import bellarix.paap.migrationscantool.dto.IssueType;
import bellarix.paap.migrationscantool.dto.TMSProject;

/**
 * This class gathers Java TMS project information from given folder.
 * 
 * First the top level sub folders are scanned for project information, with the use of
 * {@link #scanFolder(String)} method.
 * 
 * For collecting all java files of a directory tree, please use
 * {@link #listFileTree(File, boolean)} method.
 * 
 */
public class PaaPMigrationUtils
{
	/**
	 * This method scans the given folder for {@link TMSProject}s. The given folder should have
	 * sub-folders. Only the first level of these sub-folders are checked.
	 * 
	 * @param aFolder
	 * @return the customer holding the Java TMS projects and the counted stats.
	 */
	public static Customer scanFolder(String aFolder)
	{
		System.out.println("scanFolder: " + aFolder);
		Customer customer = new Customer();
		List<TMSProject> projects = new ArrayList<TMSProject>();

		// First level is the directory scan
		File root = new File(aFolder);
		// Only the direct subfolders of the root become projects, so Java files lying in the root
		// itself are never scanned. The list comes from a HashSet, so project order is not
		// defined.
		ArrayList<File> dirs = listDirectoryTree(root);
		for (File dir : dirs)
		{
			// Only a folder named exactly ".svn" is skipped; other hidden or tool folders are
			// scanned as projects.
			if (!dir.getName().equals(".svn"))
			{
				// Solution-type counts go into the one shared customer, so the overview totals
				// cover all projects together.
				projects.add(getProjectInformation(dir, customer));
			}
		}

		for (TMSProject project : projects)
		{
			System.out.println(project.getName());
			System.out.println(project.getNrOfLines());
		}

		customer.setProjects(projects);

		return customer;
	}

	/**
	 * List all the java files from a directory tree.
	 * 
	 * @param dir
	 *            The directory
	 * @param recursive
	 *            Enable recursion
	 * @return List of java files
	 */
	public static ArrayList<File> listFileTree(File dir, boolean recursive)
	{
		// A null or non-directory argument gives an empty list instead of an error, which also
		// ends the recursion.
		if (dir == null || !dir.isDirectory())
			return new ArrayList<File>();

		// The Set removes duplicate entries; the order of the returned list is not defined.
		Set<File> fileTree = new HashSet<File>();

		FileFilter fileFilter = new FileFilter()
		{
			private final String[] acceptedExtensions = { "java" };

			@Override
			public boolean accept(File file)
			{
				// Directories must pass the filter, or the recursion below would never see them.
				if (file.isDirectory())
					return true;

				for (String extension : acceptedExtensions)
					if (file.getName().toLowerCase().endsWith("." + extension))
						return true;

				return false;
			}
		};

		File[] listed = dir.listFiles(fileFilter);
		// listFiles returns null when the directory cannot be read; that case is treated as empty.
		if (listed != null)
		{
			for (File entry : listed)
			{
				// With recursive false, subdirectories are ignored and only this directory's files
				// are returned.
				if (entry.isFile())
					fileTree.add(entry);
				else if (recursive)
					fileTree.addAll(listFileTree(entry, true));
			}
		}

		return new ArrayList<File>(fileTree);
	}

	/**
	 * List the direct sub folders of a directory.
	 * 
	 * @param dir
	 *            The directory
	 * @return List of folders
	 */
	private static ArrayList<File> listDirectoryTree(File dir)
	{
		Set<File> dirTree = new HashSet<File>();

		final File[] listed = dir.listFiles();
		// listFiles returns null for an unreadable directory, which then yields no subfolders.
		if (listed != null)
		{
			for (final File entry : listed)
			{
				if (entry.isDirectory())
				{
					dirTree.add(entry);
				}
			}
		}

		return new ArrayList<File>(dirTree);
	}

	/**
	 * This method collects a Java TMS project from the given folder on disk.
	 * 
	 * @param dir
	 *            the directory
	 * @param aCustomer
	 *            for counting stats.
	 * @return The project with information given the folders files.
	 */
	private static TMSProject getProjectInformation(File dir, Customer aCustomer)
	{
		TMSProject tmsProject = new TMSProject();
		tmsProject.setName(dir.getName());

		// Retrieve all java files
		ArrayList<File> files = listFileTree(dir, true);
		List<ConversionRisk> conversionRisks = new ArrayList<ConversionRisk>();

		Integer projectTotalNrOfLines = 0;
		for (File file : files)
		{

			Integer fileNrOfLines = 0;
			// A file that cannot be opened is skipped, so neither the project nor the customer's
			// counts include it. The reader replaces bytes invalid in the platform default charset
			// instead of ending the file there.
			Scanner scanner;
			try
			{
				scanner = new Scanner(new InputStreamReader(new FileInputStream(file)));
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				continue;
			}

			while (scanner.hasNextLine())
			{
				String line = scanner.nextLine();
				// Every line counts, including blank and comment lines. A file of 10 lines with 3
				// blank ones adds 10.
				projectTotalNrOfLines += 1;
				fileNrOfLines += 1;

				checkForSolutionType(line, aCustomer);

				// The five checks below are independent, so one line can produce several risks. A
				// line containing both "reflect" and ".model" gives two rows in the report.
				if (line.contains("reflect"))
				{
					ConversionRisk risk = new ConversionRisk();
					risk.setClassName(file.getName());
					risk.setPath(file.getAbsolutePath());
					// fileNrOfLines was already incremented for this line, so stored line numbers
					// are 1-based and match an editor's numbering.
					risk.setLine(fileNrOfLines);
					risk.setRiskType(IssueType.REFLECTION);
					conversionRisks.add(risk);
				}

				if (line.contains("getDatabaseConnection()"))
				{
					ConversionRisk risk = new ConversionRisk();
					risk.setClassName(file.getName());
					risk.setPath(file.getAbsolutePath());
					risk.setLine(fileNrOfLines);
					risk.setRiskType(IssueType.DATABASE_QUERY);
					conversionRisks.add(risk);
				}

				if (line.contains("axis2"))
				{
					ConversionRisk risk = new ConversionRisk();
					risk.setClassName(file.getName());
					risk.setPath(file.getAbsolutePath());
					risk.setLine(fileNrOfLines);
					risk.setRiskType(IssueType.SOAP);
					conversionRisks.add(risk);
				}

				if (line.contains(".model"))
				{
					ConversionRisk risk = new ConversionRisk();
					risk.setClassName(file.getName());
					risk.setPath(file.getAbsolutePath());
					risk.setLine(fileNrOfLines);
					risk.setRiskType(IssueType.MODEL_GENERATOR);
					conversionRisks.add(risk);
				}

				if (line.contains("Thread.currentThread().setContextClassLoader"))
				{
					ConversionRisk risk = new ConversionRisk();
					risk.setClassName(file.getName());
					risk.setPath(file.getAbsolutePath());
					risk.setLine(fileNrOfLines);
					risk.setRiskType(IssueType.CLASSLOADER_SWITCH);
					conversionRisks.add(risk);
				}

			}
			scanner.close();
		}
		tmsProject.setNrOfLines(projectTotalNrOfLines);
		tmsProject.setRisks(conversionRisks);
		return tmsProject;
	}

	/**
	 * Counts the solution component types found in the given line.
	 * 
	 * @param aLine
	 *            that contains the classname extends or implements statement.
	 * @param aCustomer
	 *            for counting stats.
	 */
	private static void checkForSolutionType(String aLine, Customer aCustomer)
	{
		/**
		 * SX
		 */
		if (aLine.contains("implements IUserExtension") || aLine.contains("extends SolutionExtension"))
		{
			// Each matching pattern bumps its own counter and the total, so the total is always
			// the sum of the per-type counters. A line matching both the SX and TSX patterns adds
			// 2 to the total.
			aCustomer.setNrOfSX(aCustomer.getNrOfSX() + 1);
			aCustomer.setTotalNrOfComponents(aCustomer.getTotalNrOfComponents() + 1);
		}

		/**
		 * TSX
		 */
		if (aLine.contains("implements ITaskUserExtension"))
		{
			aCustomer.setNrOfTSX(aCustomer.getNrOfTSX() + 1);
			aCustomer.setTotalNrOfComponents(aCustomer.getTotalNrOfComponents() + 1);
		}

		/**
		 * WCX
		 */
		if (aLine.contains("implements IViewableWebClientExtension"))
		{
			aCustomer.setNrOfWCX(aCustomer.getNrOfWCX() + 1);
			aCustomer.setTotalNrOfComponents(aCustomer.getTotalNrOfComponents() + 1);
		}

		/**
		 * WORKER
		 */
		if (aLine.contains("implements IImportExportWorker"))
		{
			aCustomer.setNrOfWorker(aCustomer.getNrOfWorker() + 1);
			aCustomer.setTotalNrOfComponents(aCustomer.getTotalNrOfComponents() + 1);
		}

		/**
		 * PAGE
		 */
		if (aLine.contains("implements IPnWebPage"))
		{
			aCustomer.setNrOfSDKPage(aCustomer.getNrOfSDKPage() + 1);
			aCustomer.setTotalNrOfComponents(aCustomer.getTotalNrOfComponents() + 1);
		}

		/**
		 * SERVICE
		 */
		if (aLine.contains("implements IPnWebServiceImpl") || aLine.contains("AbstractJaxRsRegistry"))
		{
			// "AbstractJaxRsRegistry" is matched anywhere in the line, not only after "implements"
			// or "extends".
			aCustomer.setNrOfSDKService(aCustomer.getNrOfSDKService() + 1);
			aCustomer.setTotalNrOfComponents(aCustomer.getTotalNrOfComponents() + 1);
		}

		/**
		 * SERVLET
		 */
		if (aLine.contains("implements IPnWebServlet"))
		{
			aCustomer.setNrOfWebServlet(aCustomer.getNrOfWebServlet() + 1);
			aCustomer.setTotalNrOfComponents(aCustomer.getTotalNrOfComponents() + 1);
		}

		/**
		 * SOAP
		 */
		if (aLine.contains("org.apache.axis2.context.MessageContext"))
		{
			aCustomer.setNrOfSOAP(aCustomer.getNrOfSOAP() + 1);
			aCustomer.setTotalNrOfComponents(aCustomer.getTotalNrOfComponents() + 1);
		}
	}

	/**
	 * Generates the excel report.
	 * 
	 * @param aCustomer
	 * @param customerName
	 * @return the Excel workbook.
	 * @throws FileNotFoundException
	 */
	public static Workbook generateReport(Customer aCustomer, String customerName) throws FileNotFoundException
	{

		/**
		 * WORKBOOK
		 */
		XSSFWorkbook workbook = new XSSFWorkbook();

		/**
		 * Header styling.
		 */
		CellStyle headerStyle = workbook.createCellStyle();
		// The fill colour only shows because a solid fill pattern is set on the next line.
		headerStyle.setFillForegroundColor(IndexedColors.LIGHT_BLUE.getIndex());
		headerStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		XSSFFont font = workbook.createFont();
		font.setFontName("Arial");
		font.setFontHeightInPoints((short) 12);
		headerStyle.setFont(font);
		headerStyle.setShrinkToFit(false);

		/**
		 * Default styling.
		 */
		CellStyle defaultCellStyle = workbook.createCellStyle();
		defaultCellStyle.setAlignment(HorizontalAlignment.RIGHT);

		/**
		 * Overview sheet
		 */
		Sheet overviewSheet = workbook.createSheet("Overview");
		// Widths are in 1/256 of a character, so 7000 is about 27 characters.
		overviewSheet.setColumnWidth(0, 7000);
		overviewSheet.setColumnWidth(1, 6000);
		overviewSheet.setColumnWidth(2, 4000);

		// General data
		Row generalDataRow1 = overviewSheet.createRow(0);
		Cell customerLabelCell = generalDataRow1.createCell(0);
		customerLabelCell.setCellValue("Customer / root folder");
		Cell customerCell = generalDataRow1.createCell(1);
		customerCell.setCellValue(customerName);

		Row generalDataRow2 = overviewSheet.createRow(1);
		Cell reportDateLabelCell = generalDataRow2.createCell(0);
		reportDateLabelCell.setCellValue("Report Date");
		Cell reportDateCell = generalDataRow2.createCell(1);
		reportDateCell.setCellValue(new Date().toString());

		// Counts per TMS type
		Row generalDataRow3 = overviewSheet.createRow(4);
		Cell tmsTypeLabelCell = generalDataRow3.createCell(0);
		tmsTypeLabelCell.setCellValue("TMS Type");
		Cell noOfProjectsLabelCell = generalDataRow3.createCell(1);
		noOfProjectsLabelCell.setCellValue("No. of Projects");

		Row sxRow = overviewSheet.createRow(5);
		Cell sxTypeLabelCell = sxRow.createCell(0);
		sxTypeLabelCell.setCellValue("SX");
		Cell sxTypeCell = sxRow.createCell(1);
		sxTypeCell.setCellValue(aCustomer.getNrOfSX());

		Row tsxRow = overviewSheet.createRow(6);
		Cell tsxTypeLabelCell = tsxRow.createCell(0);
		tsxTypeLabelCell.setCellValue("TSX");
		Cell tsxTypeCell = tsxRow.createCell(1);
		tsxTypeCell.setCellValue(aCustomer.getNrOfTSX());

		Row wcxRow = overviewSheet.createRow(7);
		Cell wcxTypeLabelCell = wcxRow.createCell(0);
		wcxTypeLabelCell.setCellValue("WCX");
		Cell wcxTypeCell = wcxRow.createCell(1);
		wcxTypeCell.setCellValue(aCustomer.getNrOfWCX());

		Row nyxRow = overviewSheet.createRow(8);
		Cell nyxTypeLabelCell = nyxRow.createCell(0);
		nyxTypeLabelCell.setCellValue("SOAP");
		Cell nyxTypeCell = nyxRow.createCell(1);
		nyxTypeCell.setCellValue(aCustomer.getNrOfSOAP());

		Row workerRow = overviewSheet.createRow(9);
		Cell workerTypeLabelCell = workerRow.createCell(0);
		workerTypeLabelCell.setCellValue("Custom worker");
		Cell workerTypeCell = workerRow.createCell(1);
		workerTypeCell.setCellValue(aCustomer.getNrOfWorker());

		Row sdkPageRow = overviewSheet.createRow(10);
		Cell sdkPageTypeLabelCell = sdkPageRow.createCell(0);
		sdkPageTypeLabelCell.setCellValue("SDK Page");
		Cell sdkPageTypeCell = sdkPageRow.createCell(1);
		sdkPageTypeCell.setCellValue(aCustomer.getNrOfSDKPage());

		Row sdkServiceRow = overviewSheet.createRow(11);
		Cell sdkServiceTypeLabelCell = sdkServiceRow.createCell(0);
		sdkServiceTypeLabelCell.setCellValue("SDK Service");
		Cell sdkServiceTypeCell = sdkServiceRow.createCell(1);
		sdkServiceTypeCell.setCellValue(aCustomer.getNrOfSDKService());

		Row webservletRow = overviewSheet.createRow(12);
		Cell webservletLabelCell = webservletRow.createCell(0);
		webservletLabelCell.setCellValue("Webservlet");
		Cell webservletTypeCell = webservletRow.createCell(1);
		webservletTypeCell.setCellValue(aCustomer.getNrOfWebServlet());

		// Row 13 stays empty to separate the total from the per-type rows.
		Row totalNrOfComponentsRow = overviewSheet.createRow(14);
		Cell totalNrOfComponentsLabelCell = totalNrOfComponentsRow.createCell(0);
		totalNrOfComponentsLabelCell.setCellValue("Total");
		Cell totalNrOfComponentsCell = totalNrOfComponentsRow.createCell(1);
		totalNrOfComponentsCell.setCellValue(aCustomer.getTotalNrOfComponents());

		/**
		 * Project details sheet
		 */
		Sheet projectDetailsSheet = workbook.createSheet("Project details");

		// Headers
		Row projectDetailsHeaderRow = projectDetailsSheet.createRow(0);
		Cell projectNameLabelCell = projectDetailsHeaderRow.createCell(0);
		projectNameLabelCell.setCellValue("Project name");
		Cell projectNrOfLinesLabelCell = projectDetailsHeaderRow.createCell(1);
		projectNrOfLinesLabelCell.setCellValue("Total lines of code");
		Cell projectComplexityLabelCell = projectDetailsHeaderRow.createCell(2);
		projectComplexityLabelCell.setCellValue("Complexity");
		Cell projectChallengesLabelCell = projectDetailsHeaderRow.createCell(3);
		projectChallengesLabelCell.setCellValue("Migration challenges found");
		Cell projectMiscLabelCell = projectDetailsHeaderRow.createCell(4);
		projectMiscLabelCell.setCellValue("What else?");

		/**
		 * Migration challenges sheet
		 */
		Sheet migrationChallengesSheet = workbook.createSheet("Migration challenges");
		// The header fills row 0, which is why challenge rows start at 1.
		addTableHeader(migrationChallengesSheet, 0, headerStyle);

		Integer projectDetailsStartRow = 1;
		Integer migrationChallengesStartRow = 1;

		// Add content.
		for (TMSProject project : aCustomer.getProjects())
		{
			// Project details
			Row projectDetailsRow = projectDetailsSheet.createRow(projectDetailsStartRow++);
			Cell projectNameCell = projectDetailsRow.createCell(0);
			projectNameCell.setCellValue(project.getName());
			projectNameCell.setCellStyle(defaultCellStyle);
			Cell linesOfCodeCell = projectDetailsRow.createCell(1);
			linesOfCodeCell.setCellValue(project.getNrOfLines());
			linesOfCodeCell.setCellStyle(defaultCellStyle);
			Cell complexityCell = projectDetailsRow.createCell(2);
			complexityCell.setCellValue(determineProjectComplexity(project));
			complexityCell.setCellStyle(defaultCellStyle);
			Cell issuesFoundCell = projectDetailsRow.createCell(3);
			// Written as a boolean cell, TRUE when the project has at least one risk.
			issuesFoundCell.setCellValue(!project.getRisks().isEmpty());
			issuesFoundCell.setCellStyle(defaultCellStyle);

			// Challenges
			for (ConversionRisk risk : project.getRisks())
			{
				// The row counter runs across all projects, so each project's risks follow the
				// previous project's without a gap or a repeated header.
				Row conversionRiskRow = migrationChallengesSheet.createRow(migrationChallengesStartRow++);
				conversionRiskRow.createCell(0).setCellValue(project.getName());
				conversionRiskRow.createCell(1).setCellValue(risk.getClassName());
				conversionRiskRow.createCell(2).setCellValue(risk.getPath());
				conversionRiskRow.createCell(3).setCellValue(risk.getRiskType().toString());
				conversionRiskRow.createCell(4).setCellValue(risk.getLine());
			}

		}

		// Auto size columns.
		projectDetailsSheet.autoSizeColumn(0);
		projectDetailsSheet.autoSizeColumn(1);
		projectDetailsSheet.autoSizeColumn(2);
		projectDetailsSheet.autoSizeColumn(3);
		projectDetailsSheet.autoSizeColumn(4);
		migrationChallengesSheet.autoSizeColumn(0);
		migrationChallengesSheet.autoSizeColumn(1);
		migrationChallengesSheet.autoSizeColumn(2);
		migrationChallengesSheet.autoSizeColumn(3);

		return workbook;
	}

	/**
	 * Determines the complexity of the project based on number of lines and counted risks.
	 * 
	 * @param aProject
	 * @return "High", "Medium" or "Low"
	 */
	private static String determineProjectComplexity(TMSProject aProject)
	{
		// Any risk at all makes a project High, whatever its size. Otherwise 999 lines gives Low
		// and 1000 lines gives Medium.
		if (!aProject.getRisks().isEmpty())
		{
			return "High";
		}

		if (aProject.getNrOfLines() < 1000)
		{
			return "Low";
		}

		return "Medium";
	}

	/**
	 * Adds a table header on the given sheet.
	 * 
	 * @param aSheet
	 * @param aStartRow
	 * @param aHeaderStyle
	 */
	private static void addTableHeader(Sheet aSheet, Integer aStartRow, CellStyle aHeaderStyle)
	{
		Row tableHeaderRow = aSheet.createRow(aStartRow);

		Cell projectNameHeaderCell = tableHeaderRow.createCell(0);
		projectNameHeaderCell.setCellStyle(aHeaderStyle);
		projectNameHeaderCell.setCellValue("Project name");

		Cell classNameHeaderCell = tableHeaderRow.createCell(1);
		classNameHeaderCell.setCellStyle(aHeaderStyle);
		classNameHeaderCell.setCellValue("Classname");

		Cell pathHeaderCell = tableHeaderRow.createCell(2);
		pathHeaderCell.setCellStyle(aHeaderStyle);
		pathHeaderCell.setCellValue("Path");

		Cell riskTypeHeaderCell = tableHeaderRow.createCell(3);
		riskTypeHeaderCell.setCellStyle(aHeaderStyle);
		riskTypeHeaderCell.setCellValue("Issue type");

		Cell lineHeaderCell = tableHeaderRow.createCell(4);
		lineHeaderCell.setCellStyle(aHeaderStyle);
		lineHeaderCell.setCellValue("Line");
	}
}
