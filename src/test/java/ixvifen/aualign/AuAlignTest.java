/*
 * Checks saving and preview against files in a temporary folder, using the two-row model from
 * `AvsModeleTest.coupe()` with a delay set on row 1.
 */
package ixvifen.aualign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AuAlignTest {
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	static String lire(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	AvsModele modele(){
		AvsModele m = AvsModeleTest.coupe();
		// A 40 ms delay on row 1 shows up as 40.0 in `SetInterleave` and as 0.04 in `delayAudio`.
		m.setValueAt("40", 1, 0);
		return m;
	}

	@Test
	public void sauver() throws Exception {
		AvsModele m = modele();
		AuAlign.sauver(m, new File(dossier.getRoot(), "essai"));
		assertEquals(m.toAvsTexte(), lire(new File(dossier.getRoot(), "essai.avs")));
		String jobs = lire(new File(dossier.getRoot(), "essai.jobs"));
		assertTrue(jobs.contains("// $numjobs 3\n"));
		// Split gives one more piece than there are markers, hence the -1; two rows give three
		// jobs.
		assertEquals(3, jobs.split("// \\$job ").length-1);
		// Paths inside the job file have doubled backslashes, and the sections are numbered from
		// 000.
		assertTrue(jobs.contains("SaveAVI(\"" + VDubParties.doublerBarres(dossier.getRoot()+"\\") + "section000.avi\")"));
		assertTrue(jobs.contains("SetInterleave(1,500,1,0,40.0)"));
		assertTrue(jobs.contains("VirtualDub.Append(\"" + VDubParties.doublerBarres(dossier.getRoot()+"\\") + "section001.avi\")"));
		assertTrue(jobs.contains("film-out.avi\");"));
	}

	@Test
	public void apercu() throws Exception {
		AvsModele m = modele();
		// A relative stub path; the preview only passes if that stub exits with 0.
		m.setVdubFile(new File("stubs/VirtualDub"));
		File avs = dossier.newFile("apercu.avs");
		assertEquals(0, AuAlign.apercu(m, avs, 1).waitFor());
		// Only row 1 is written: frames 100 to 999 with its own delay.
		assertEquals(AvsModeleTest.ENTETE+"film.delayAudio(0.04).trim(100, 999)\n", lire(avs));
	}
}
