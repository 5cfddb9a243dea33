/*
 * Runs Brain against a temporary copy of the alg folder. setUp points each path field of a fresh
 * Brain into the JUnit temporary folder and gives it a text area and a start button. Each test
 * writes its input through write and reads results back through read. Full runs start RunKeel.jar,
 * and the test must join the prediction writer thread before checking output. On failure, the
 * tests expect the error in the text area and the start button enabled again.
 */
package experimenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BrainTest {

	/**
	 * yes is the first declared class, which is why the expected files fill missing labels with
	 * yes.
	 */
	static final String HEADER = "@relation groups\n@attribute x real [0.0, 10.0]\n@attribute y real [0.0, 10.0]\n"
			+ "@attribute Class {yes, no}\n@inputs x, y\n@outputs Class\n@data\n";
	//two groups: yes near (1, 1), no near (9, 9)
	static final String TRAIN = HEADER + "1.0, 1.0, yes\n9.0, 9.0, no\n1.5, 1.0, unlabeled\n8.0, 9.5, unlabeled\n";
	/**
	 * Test rows carry no class column; the expected tst file appends ",yes" to each one.
	 */
	static final String TEST = HEADER + "8.5, 8.0\n2.0, 2.0\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Brain brain = new Brain();

	//Brain as ExperimenterWindow joins it, with its files in a temporary copy of alg/
	@Before
	public void setUp() throws IOException {
		String alg = tmp.getRoot() + "/alg/";
		// The source jar path is relative, so the tests must run from the project root.
		FileUtils.copyFile(new File("alg/scripts/RunKeel.jar"), new File(alg + "scripts/RunKeel.jar"));
		brain.jarDir = alg + "scripts/";
		brain.traDat = alg + "datasets/current/current-10-1tra.dat";
		brain.trsDat = alg + "datasets/current/current-10-1trs.dat";
		brain.tstDat = alg + "datasets/current/current-10-1tst.dat";
		brain.resultTst = alg + "results/SelfTraining.current/result0s0.tst";
		brain.outputFilename = tmp.getRoot() + "/predictions.txt";
		brain.textArea = new JTextArea();
		brain.buttonStart = new JButton();
	}

	String write(String text) throws IOException {
		File file = tmp.newFile();
		FileUtils.writeStringToFile(file, text, "UTF-8");
		return file.getAbsolutePath();
	}

	String read(String filename) throws IOException {
		return FileUtils.readFileToString(new File(filename), "UTF-8");
	}

	@Test
	public void readConfigTakesTheShippedAlgorithmName() {
		Brain started = new Brain();
		started.readConfig();
		assertEquals("SelfTraining", started.algorithmName);
	}

	@Test
	public void setTrainDatCopiesTheFileAndLabelsUnlabeledWithTheFirstClass() throws IOException {
		brain.setTrainDat(write(TRAIN));
		assertEquals(TRAIN, read(brain.traDat));
		// Labelled rows keep their class, while both unlabeled rows, 1.5, 1.0 and 8.0, 9.5, get
		// yes.
		assertEquals(HEADER + "1.0, 1.0, yes\n9.0, 9.0, no\n1.5, 1.0, yes\n8.0, 9.5, yes\n", read(brain.trsDat));
	}

	@Test
	public void setTstDatAppendsTheFirstClassToEachInstance() throws IOException {
		brain.setTstDat(write(TEST));
		assertEquals(HEADER + "8.5, 8.0,yes\n2.0, 2.0,yes\n", read(brain.tstDat));
	}

	@Test
	public void getPredictionsListsTheSecondColumn() {
		// Each data line is "expected predicted", and only the second token is listed: "yes no"
		// gives no and "yes yes" gives yes.
		String predictions = brain.getPredictions("@relation groups\n@data\nyes no\nyes yes\n");
		assertTrue(predictions.startsWith("Execution Time: "));
		assertTrue(predictions.endsWith("\nClass Predictions:\nno\nyes\n"));
	}

	@Test
	public void startShowsAndSavesThePredictions() throws Exception {
		brain.setTrainDat(write(TRAIN));
		brain.setTstDat(write(TEST));
		brain.run();
		// A Brain.PredictionWriter thread writes the predictions, so each live one is joined, for
		// up to 30 seconds, before the file is read.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof Brain.PredictionWriter) {
				thread.join(30000);
			}
		}
		String predictions = read(brain.outputFilename);
		String output = brain.textArea.getText();
		// 8.5, 8.0 lies at squared distance 1.25 from (9, 9), so it is predicted no; 2.0, 2.0 lies
		// at 2.0 from (1, 1), so it is predicted yes.
		assertTrue(predictions.endsWith("\nClass Predictions:\nno\nyes\n"));
		assertTrue(output.endsWith(predictions + "\nSaving Predictions in predictions.txt\n"));
		// The jar's accuracy lines must not reach the text area.
		assertFalse(output.contains("% de acierto"));
		assertTrue(brain.buttonStart.isEnabled());
	}

	@Test
	public void startWithoutTrainFileShowsTheError() {
		// No train or test file has been written, so the run fails.
		brain.run();
		assertTrue(brain.textArea.getText().contains("Error: Experiment failed please check your train & test files"));
		assertTrue(brain.buttonStart.isEnabled());
	}

	@Test
	public void startThatCannotRunTheJarShowsTheError() throws IOException {
		//java writes "ClassNotFoundException" to stderr for a jar whose main class is missing
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "Missing");
		// Replaces the copied jar with an empty one whose manifest names a main class that does
		// not exist.
		new JarOutputStream(new FileOutputStream(brain.jarDir + "RunKeel.jar"), manifest).close();
		brain.run();
		assertTrue(brain.textArea.getText().contains("Error: Experiment failed please check your train & test files"));
		assertTrue(brain.buttonStart.isEnabled());

		//no folder to start the process in
		brain.jarDir = tmp.getRoot() + "/missing/";
		brain.run();
		assertTrue(brain.textArea.getText().contains("Error: java.io.IOException: Cannot run program"));
		assertTrue(brain.buttonStart.isEnabled());
	}
}
