/*
 * Holds one frame range, from debut up to but excluding fin, with its delai, and derives the file
 * name for its output.
 */
package ixvifen.aualign;

public class AvsSection {
	int debut, fin, delai;
	public AvsSection(final int debut, final int fin, final int delai){
		this.debut = debut;
		this.fin = fin;
		this.delai = delai;
	}
	/**
	 * Pads to three digits: 7 gives section007.avi, 42 gives section042.avi.
	 */
	public String nom(int numero){
		String zeros = "";
		if (numero < 10)
			zeros = "00";
		else if(numero < 100)
			zeros = "0";
		return new StringBuffer("section").append(zeros).append(numero).append(".avi").toString();
	}
	public int nbFrames(){
		return fin - debut;
	}
	public String toString(){
		return new StringBuffer("section (").append(debut).append(", ").append(fin).append(": ").append(delai).append(')').toString();
	}
}
