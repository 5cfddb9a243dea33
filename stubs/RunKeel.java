/*
 * Stand-in for KEEL's RunKeel.jar, the runner of an exported KEEL experiment, which no package
 * registry serves. Brain starts it as "java -jar RunKeel.jar" in alg/scripts/. It reads the files
 * Brain wrote under ../datasets/current/, labels the unlabeled train instances by self-training with
 * a 1-nearest-neighbour rule, gives each test instance the class of its nearest labelled instance and
 * writes ../results/SelfTraining.current/result0s0.tst: the test header, then "expected predicted"
 * lines. Any failure prints its stack trace on standard output, where Brain reads it, and exits with 1.
 */
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class RunKeel {

	static final String DATASET = "../datasets/current/current-10-1";
	static final String RESULT = "../results/SelfTraining.current/result0s0.tst";

	public static void main(String[] args) {
		try {
			List<String> result = new ArrayList<String>();
			List<String[]> tra = read(DATASET + "tra.dat", null);
			List<String[]> trs = read(DATASET + "trs.dat", null);
			List<String[]> tst = read(DATASET + "tst.dat", result);

			List<String[]> labelled = new ArrayList<String[]>();
			List<Integer> unlabelled = new ArrayList<Integer>();
			for (int i = 0; i < tra.size(); i++) {
				if (last(tra.get(i)).equals("unlabeled")) {
					unlabelled.add(i);
				} else {
					labelled.add(tra.get(i));
				}
			}
			if (labelled.isEmpty()) {
				throw new IllegalArgumentException("The train file has no labelled instance");
			}
			System.out.println("Self-training with 1-NN: " + labelled.size() + " labelled, " + unlabelled.size() + " unlabelled instances");

			//each unlabelled instance keeps the distance to and the class of its nearest labelled one
			double[] distance = new double[tra.size()];
			String[] label = new String[tra.size()];
			for (int u : unlabelled) {
				distance[u] = Double.MAX_VALUE;
				for (String[] instance : labelled) {
					closer(tra, u, instance, distance, label);
				}
			}
			//the unlabelled instance nearest to a labelled one takes its class and joins the labelled set
			List<Integer> left = new ArrayList<Integer>(unlabelled);
			while (!left.isEmpty()) {
				int best = 0;
				for (int k = 1; k < left.size(); k++) {
					if (distance[left.get(k)] < distance[left.get(best)]) {
						best = k;
					}
				}
				int u = left.remove(best);
				String[] instance = tra.get(u);
				instance[instance.length - 1] = label[u];
				labelled.add(instance);
				for (int v : left) {
					closer(tra, v, instance, distance, label);
				}
			}
			int hits = 0;
			for (int u : unlabelled) {
				hits += last(tra.get(u)).equals(last(trs.get(u))) ? 1 : 0;
			}
			System.out.println("% de acierto TRS = " + 100.0 * hits / unlabelled.size());

			//each test instance takes the class of its nearest labelled instance
			hits = 0;
			for (String[] instance : tst) {
				double best = Double.MAX_VALUE;
				String predicted = null;
				for (String[] other : labelled) {
					double d = distance(instance, other);
					if (d < best) {
						best = d;
						predicted = last(other);
					}
				}
				result.add(last(instance) + " " + predicted);
				hits += last(instance).equals(predicted) ? 1 : 0;
			}
			System.out.println("% de acierto TST = " + 100.0 * hits / tst.size());

			Path path = Paths.get(RESULT);
			Files.createDirectories(path.getParent());
			Files.write(path, result, Charset.defaultCharset());
			System.out.println("Predictions of " + tst.size() + " test instances written to " + RESULT);
		} catch (Exception e) {
			e.printStackTrace(System.out);
			System.exit(1);
		}
	}

	//returns the data lines split at commas and trimmed; the lines through @data go to header if given
	static List<String[]> read(String filename, List<String> header) throws IOException {
		List<String[]> data = new ArrayList<String[]>();
		boolean dataFound = false;
		for (String line : Files.readAllLines(Paths.get(filename), Charset.defaultCharset())) {
			if (!dataFound) {
				if (header != null) {
					header.add(line);
				}
				dataFound = line.trim().toLowerCase().startsWith("@data");
			} else if (line.trim().length() > 0) {
				String[] values = line.split(",");
				for (int i = 0; i < values.length; i++) {
					values[i] = values[i].trim();
				}
				data.add(values);
			}
		}
		return data;
	}

	static String last(String[] instance) {
		return instance[instance.length - 1];
	}

	//squared distance over the input columns: numbers as numbers, any other value 0 when equal, 1 when not
	static double distance(String[] a, String[] b) {
		double sum = 0;
		for (int i = 0; i < a.length - 1; i++) {
			double d;
			try {
				d = Double.parseDouble(a[i]) - Double.parseDouble(b[i]);
			} catch (NumberFormatException e) {
				d = a[i].equals(b[i]) ? 0 : 1;
			}
			sum += d * d;
		}
		return sum;
	}

	//makes labelled the nearest labelled instance of tra's instance u if it is nearer than the one kept
	static void closer(List<String[]> tra, int u, String[] labelled, double[] distance, String[] label) {
		double d = distance(tra.get(u), labelled);
		if (d < distance[u]) {
			distance[u] = d;
			label[u] = last(labelled);
		}
	}
}
