/*
 * Holds an ordered Vector of AvsSection rows and exposes them as a four-column editable Swing
 * table: delai, debut, frame count and fin. The rows split one film into back-to-back frame
 * ranges, each ending (exclusive) where the next begins, and each with its own audio delai. Every
 * edit, insertion or deletion moves the neighbouring boundaries so the ranges stay contiguous. The
 * last section ends at maxIndex+1. Cell edits are refused until setMaxIndex has been called. The
 * model also keeps the film, script and job file paths, and toAvsTexte turns the sections into
 * script text.
 */
package ixvifen.aualign;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class AvsModele extends DefaultTableModel {
	/**
	 * Shared default for avsFile and filmFile, assigned by the constructor, by vider, and by
	 * setAvsFile when it receives null.
	 */
	static File vide = new File(".");
	/**
	 * Initial film length: the starting single section covers frames 0 to 1000000 (exclusive), and
	 * maxIndex starts at 999999.
	 */
	static int defautLongueur = 1000000;
	/**
	 * Index of the last frame; the last section's fin is kept at maxIndex+1, and a trailing
	 * section appended by setValueAt ends there.
	 */
	int maxIndex;
	File vdubFile, avsFile, filmFile;
	/**
	 * Row order is frame order and the row count is its size; it is replaced by supportInitial
	 * rather than left empty.
	 */
	Vector support;
	/**
	 * Gates setValueAt; only setMaxIndex sets it, and vider leaves it unchanged.
	 */
	boolean isMaxIndexSet = false;

	public int getDefautLongueur(){ return defautLongueur; }

	public AvsModele(){
		super(new String[] {"delay", "start", "frames", "end(excluded)"}, 0);
		maxIndex = getDefautLongueur()-1;
		support = supportInitial();
		avsFile = vide;
		filmFile = vide;
	}

	/**
	 * Only the last section's exclusive end moves: max 1499 gives fin 1500, and earlier sections
	 * keep their bounds.
	 */
	public void setMaxIndex(int max){
		maxIndex = max;
		this.getLastSection().fin = max+1;
		this.isMaxIndexSet = true;
		fireTableDataChanged();
	}
	public int getMaxIndex(){
		return maxIndex;
	}
	public File getVdubFile(){ return vdubFile; }
	public void setVdubFile(File path){
		vdubFile = path;
		fireTableDataChanged();
	}
	public File getAvsFile(){ return avsFile; }
	public void setAvsFile(File path){
		if(path == null) path = vide;
		avsFile = path;
		fireTableDataChanged();
	}
	public File getFilmFile(){ return filmFile; }
	public void setFilmFile(File path){
		filmFile = path;
		fireTableDataChanged();
	}
	/**
	 * Inserts "-out" before the last dot of the film name and places it in the script's directory,
	 * e.g. film.avi with the script in /w gives /w/film-out.avi.
	 */
	public File getFilmFileOut(){
		String nom = filmFile.getName();
		StringBuffer sb = new StringBuffer(nom);
		sb.insert(nom.lastIndexOf('.'), "-out");
		return new File(avsFile.getParent(), sb.toString());
	}

	/**
	 * Swaps the script's extension for .jobs in the same directory, e.g. proj.avs gives proj.jobs.
	 */
	public File getJobFile(){
		String n = avsFile.getName();
		n = n.substring(0, n.lastIndexOf('.'));
		return new File(avsFile.getParent(), n+".jobs");
	}

	/**
	 * Resets the script and film paths, the sections and maxIndex; vdubFile and isMaxIndexSet are
	 * left as they are.
	 */
	public void vider(){
		this.avsFile = vide;
		this.filmFile = vide;
		this.support = supportInitial();
		this.maxIndex = getDefautLongueur()-1;
		fireTableDataChanged();
	}

	/**
	 * The given Vector itself becomes the backing store, so later edits change the caller's Vector
	 * too. maxIndex is taken from the last section, e.g. fin 1500 gives 1499. Null or empty input
	 * restores the single initial section and leaves maxIndex as it was.
	 */
	public void setSections(Vector sects){
		if(sects==null || sects.size()==0)
			support = supportInitial();
		else {
			this.support = sects;
			this.maxIndex = getLastSection().fin-1;
		}
		fireTableDataChanged();
	}

	public AvsSection getSection(int index){
		return (AvsSection)support.get(index);
	}

	public AvsSection getLastSection(){
		return (AvsSection)support.get(support.size()-1);
	}

	/**
	 * Merges the row into the one above by stretching that row's fin: [0,100) and [100,250) with
	 * index 1 become [0,250). Row 0 has no row above, so it is ignored.
	 */
	public void supprimer(int index){
		if(index==0) return;
		getSection(index-1).fin = getSection(index).fin;
		support.remove(index);
		fireTableDataChanged();
	}

	public void inserer(int index){
		if(index+1 == support.size()) return; // dernière section
		AvsSection ici = getSection(index);
		// The new section is empty, [fin, fin), and copies the delai; the user then widens it by
		// editing its frames or end.
		AvsSection nvo = new AvsSection(ici.fin, ici.fin, ici.delai);
		support.add(index+1,nvo);
		fireTableDataChanged();
	}

	/**
	 * support is assigned only after the superclass constructor returns, so an earlier call sees
	 * null and reports zero rows.
	 */
	public int getRowCount(){
		if(support!=null)
			return support.size();
		else
			return 0;
	}

	public int getColumnCount() {
		return 4;
	}

	public boolean isCellEditable(int row, int column) { return true; }

	/**
	 * Column 2 is derived, e.g. debut 100 and fin 250 give "150". Values are returned as Strings,
	 * the form setValueAt parses back.
	 */
	public Object getValueAt(int row, int column) {
		AvsSection s = (AvsSection)support.get(row);
		int v = 0;
		switch(column){
			case 0 : v = s.delai; break;
			case 1 : v = s.debut; break;
			case 2 : v = s.fin-s.debut; break;
			case 3 : v = s.fin; break;
		}
		return new StringBuffer().append(v).toString();
	}

	/**
	 * The value must be a String holding an int; Integer.parseInt throws NumberFormatException on
	 * anything else.
	 */
	public void setValueAt(Object value, int row, int column) {
		if(isMaxIndexSet==false){
			JOptionPane.showMessageDialog(null, "Fill firt in the index of the last frame of the film");
			return;
		}
		AvsSection s = (AvsSection)support.get(row);
		int val = Integer.parseInt((String)value);
		switch(column){
			case 0 : s.delai = val; break;
			case 1 :
				// Row 0 always starts at 0, so start edits there are silently ignored; other rows
				// also move the previous row's fin.
				if(row>0){
					s.debut = val;
					getSection(row-1).fin = s.debut;
				}
				break;
			// The frame count is turned into an end: debut 100 and value 50 give fin 150, and the
			// next row's debut becomes 150. On the last row the remainder up to maxIndex+1 is
			// split off as a new section with the same delai.
			case 2 :
				s.fin = s.debut + val;
				if(row+1 == support.size())
					support.add( new AvsSection(s.fin, maxIndex+1, s.delai) );
				else
					getSection(row+1).debut = s.fin;
				break;
			// Like the frames case but with an absolute end; the rest of the row handling is the
			// same.
			case 3 :
				s.fin = val;
				if(row+1 == support.size())
					support.add( new AvsSection(s.fin, maxIndex+1, s.delai) );
				else
					getSection(row+1).debut = s.fin;
				break;
		}
		fireTableDataChanged();
	}

	Vector supportInitial(){
		Vector v = new Vector();
		v.add( new AvsSection(0, getDefautLongueur(), 0));
		return v;
	}

	/**
	 * With several sections, one variable fN is written per section, then all are joined with
	 * AlignedSplice; a single section is written as one expression. The delai is converted to
	 * seconds, e.g. 250 gives 0.25.
	 */
	public String toAvsTexte(){
		StringBuffer avsTexte = new StringBuffer("#Generated file used by AuAlign. Don't modify");
		// Lecture du film source avec le son original
		avsTexte.append("\nfilm=AviSource(\"").append(filmFile).append("\")");
		// Structure trim (section delay)
		avsTexte.append("\n\n");
		if(support.size() != 1){
			int i;
			for( i=0 ; i<support.size() ; i++ ){
				AvsSection s = getSection(i);
				// trim takes an inclusive last frame, so [100,250) is written as trim(100, 249).
				avsTexte.append("f").append(i).append("=film.delayAudio(").append(s.delai/1000.0).append(").trim(").append(s.debut).append(", ").append(s.fin-1).append(")\n");
			}
			// Assemblage des sections
			avsTexte.append("\n");
			avsTexte.append("AlignedSplice(");
			for( i=0 ; i<support.size()-1 ; i++ ){
				avsTexte.append("f").append(i).append(", ");
			}
			// The previous loop stops one short, so i is the last index here and the list closes
			// without a trailing comma.
			avsTexte.append("f").append(i).append(")\n");
		}
		else {
			AvsSection s = getSection(0);
			avsTexte.append("film.delayAudio(").append(s.delai/1000.0).append(").trim(").append(s.debut).append(", ").append(s.fin-1).append(")\n");
		}

		return avsTexte.toString();
	}
	/**
	 * Builds a throwaway model holding only the chosen section, so the single-section branch
	 * writes it. The AvsSection object is shared, not copied.
	 */
	public String toAvsTexte(int index){
		AvsModele am = new AvsModele();
		am.setFilmFile(filmFile);
		Vector v = new Vector();
		v.add(getSection(index));
		am.setSections(v);
		return am.toAvsTexte();
	}
}
