import GalriNex.GalriNex_2;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Prints GalriNex's answer to each request file named on the command line.
 */
public class GalriNexExample {

	public static void main(String[] args) throws Exception {
		GalriNex_2 lGalriNex = new GalriNex_2();
		for (String lFile : args) {
			System.out.println("== " + lFile);
			System.out.println(lGalriNex.ExecuteWithCatch(Files.readString(Path.of(lFile))));
		}
	}
}
