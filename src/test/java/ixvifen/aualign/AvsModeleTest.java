/*
 * Checks the section table model: how editing one row's cells moves its neighbours, inserting and
 * deleting rows, and the AviSynth text it generates. Rows are read as "delay start length end".
 */
package ixvifen.aualign;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class AvsModeleTest {
	/**
	 * Header expected at the start of every generated script.
	 */
	static String ENTETE = "#Generated file used by AuAlign. Don't modify\nfilm=AviSource(\"film.avi\")\n\n";

	/**
	 * Max index 999 with row 0 ending at 100 gives two rows: 0 to 100 and 100 to 1000.
	 */
	static AvsModele coupe(){
		AvsModele m = new AvsModele();
		m.setFilmFile(new File("film.avi"));
		m.setMaxIndex(999);
		m.setValueAt("100", 0, 3);
		return m;
	}

	static String ligne(AvsModele m, int row){
		return m.getValueAt(row, 0)+" "+m.getValueAt(row, 1)+" "+m.getValueAt(row, 2)+" "+m.getValueAt(row, 3);
	}

	@Test
	public void editerSections(){
		AvsModele m = coupe();
		assertEquals(2, m.getRowCount());
		assertEquals("0 0 100 100", ligne(m, 0));
		assertEquals("0 100 900 1000", ligne(m, 1));
		// Shortening row 0 to 50 moves row 1's start to 50 and its length to 950, while its end
		// stays at 1000.
		m.setValueAt("250", 0, 0);
		m.setValueAt("50", 0, 2);
		assertEquals("250 0 50 50", ligne(m, 0));
		assertEquals("0 50 950 1000", ligne(m, 1));
		m.setValueAt("70", 1, 1);
		// Row 0's start stays 0, and moving row 1's start to 70 extends row 0 to 70.
		m.setValueAt("10", 0, 1);
		assertEquals("250 0 70 70", ligne(m, 0));
		assertEquals("0 70 930 1000", ligne(m, 1));
	}

	@Test
	public void insererSupprimer(){
		AvsModele m = coupe();
		m.setValueAt("300", 0, 0);
		m.inserer(0);
		// The inserted row copies row 0's delay and starts at row 0's end with length 0.
		assertEquals("300 100 0 100", ligne(m, 1));
		m.inserer(2);
		assertEquals(3, m.getRowCount());
		m.setValueAt("400", 1, 3);
		m.supprimer(0);
		m.supprimer(1);
		assertEquals(2, m.getRowCount());
		assertEquals("300 0 400 400", ligne(m, 0));
		assertEquals("0 400 600 1000", ligne(m, 1));
	}

	@Test
	public void scriptAvs(){
		AvsModele m = new AvsModele();
		m.setFilmFile(new File("film.avi"));
		m.setMaxIndex(999);
		m.setValueAt("500", 0, 0);
		// One row gives a single line with no variables or splice; 500 ms becomes 0.5 s.
		assertEquals(ENTETE+"film.delayAudio(0.5).trim(0, 999)\n", m.toAvsTexte());
		m = coupe();
		m.setValueAt("500", 0, 0);
		m.setValueAt("-250", 1, 0);
		m.setValueAt("200", 1, 3);
		// Ends are exclusive, so end 200 gives `trim(100, 199)`, and -250 ms becomes -0.25.
		assertEquals(ENTETE+"f0=film.delayAudio(0.5).trim(0, 99)\nf1=film.delayAudio(-0.25).trim(100, 199)\nf2=film.delayAudio(-0.25).trim(200, 999)\n\nAlignedSplice(f0, f1, f2)\n", m.toAvsTexte());
		assertEquals(ENTETE+"film.delayAudio(-0.25).trim(100, 199)\n", m.toAvsTexte(1));
	}
}
