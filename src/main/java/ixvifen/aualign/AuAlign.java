/*
 * Swing window for editing a table of film sections, each row having its own audio delay. Enter in
 * the "last frame index" field and all six buttons go to one `actionPerformed`, which reads the
 * selected row and calls the table model. Saving writes the AVS script and then a job file built
 * from VDubParties pieces. Preview writes a temporary script for the selected row only and starts
 * the chosen executable on it. `dossier` carries the last folder between file choosers, and I/O
 * errors are shown in a dialog.
 */
package ixvifen.aualign;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class AuAlign extends JFrame implements ActionListener {
	AvsModele modele = new AvsModele();
	JTable table = new JTable(modele);
	JTextField champMax = new JTextField(8);
	JButton film = new JButton("Film..."), inserer = new JButton("Insert"), supprimer = new JButton("Delete"),
		nouveau = new JButton("New"), sauver = new JButton("Save..."), apercu = new JButton("Preview");
	/**
	 * Last folder used in a chooser, reused as the next start folder; null until the first
	 * approved choice.
	 */
	File dossier;

	public AuAlign(){
		super("AuAlign");
		table.setDefaultRenderer(Object.class, new CellRenderer());
		JPanel haut = new JPanel();
		haut.add(new JLabel("Last frame index"));
		haut.add(champMax);
		champMax.addActionListener(this);
		JButton[] boutons = {film, inserer, supprimer, nouveau, sauver, apercu};
		for(int i=0;i<boutons.length;i++){
			haut.add(boutons[i]);
			boutons[i].addActionListener(this);
		}
		getContentPane().add(haut, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		pack();
	}

	public void actionPerformed(ActionEvent e){
		Object source = e.getSource();
		// -1 when no row is selected, so Insert, Delete and Preview then do nothing.
		int ligne = table.getSelectedRow();
		File f;
		try {
			if(source == champMax) modele.setMaxIndex(Integer.parseInt(champMax.getText().trim()));
			else if(source == film && (f = choisir(true)) != null) modele.setFilmFile(f);
			else if(source == inserer && ligne >= 0) modele.inserer(ligne);
			else if(source == supprimer && ligne >= 0) modele.supprimer(ligne);
			else if(source == nouveau){
				modele.vider();
				champMax.setText("");
			}
			else if(source == sauver && (f = choisir(false)) != null) sauver(modele, f);
			else if(source == apercu && ligne >= 0){
				// The executable is asked for only on the first preview; cancelling that chooser
				// aborts the preview.
				if(modele.getVdubFile() == null){
					if((f = choisir(true)) == null) return;
					modele.setVdubFile(f);
				}
				// A fresh temporary script is created for every preview.
				apercu(modele, File.createTempFile("section", ".avs"), ligne);
			}
		} catch(IOException ex){
			JOptionPane.showMessageDialog(this, ex.getMessage());
		}
	}

	File choisir(boolean ouvrir){
		JFileChooser fc = new JFileChooser(dossier);
		// Null on cancel, which every caller treats as "do nothing".
		if((ouvrir ? fc.showOpenDialog(this) : fc.showSaveDialog(this)) != JFileChooser.APPROVE_OPTION) return null;
		dossier = fc.getCurrentDirectory();
		return fc.getSelectedFile();
	}

	static void sauver(AvsModele modele, File avs) throws IOException {
		// A name with no dot gets the extension: "essai" becomes "essai.avs", while "a.b" is kept
		// as it is.
		if(avs.getName().lastIndexOf('.') < 0) avs = new File(avs.getPath()+".avs");
		// Set before `getJobFile` is read below; the test finds the job file as "essai.jobs" next
		// to the script.
		modele.setAvsFile(avs);
		ecrire(avs, modele.toAvsTexte());
		int n = modele.getRowCount();
		// Job file layout: header, job count for n rows, one job per row, then the final part.
		StringBuffer sb = new StringBuffer(VDubParties.entete()).append(VDubParties.nbJobs(n));
		for(int i=0;i<n;i++) sb.append(VDubParties.job(i, modele));
		ecrire(modele.getJobFile(), sb.append(VDubParties.finale(n, modele)).toString());
	}

	static Process apercu(AvsModele modele, File avs, int ligne) throws IOException {
		ecrire(avs, modele.toAvsTexte(ligne));
		// Script path is the only argument; the console is shared through `inheritIO`, and the
		// caller gets the running process without waiting for it.
		return new ProcessBuilder(new String[] {modele.getVdubFile().getPath(), avs.getPath()}).inheritIO().start();
	}

	static void ecrire(File f, String texte) throws IOException {
		// The writer uses the platform default charset; `finally` closes it even when writing
		// fails.
		FileWriter w = new FileWriter(f);
		try {
			w.write(texte);
		} finally {
			w.close();
		}
	}

	public static void main(String[] args){
		new AuAlign().setVisible(true);
	}
}
