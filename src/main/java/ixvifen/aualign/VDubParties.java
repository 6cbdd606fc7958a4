/*
 * Builds the pieces of a job-list file as strings: a header, the job count, one job per section
 * that cuts that frame range with its audio delay into its own file, and a final job that joins
 * those files. Callers concatenate the pieces in that order, and finale must come last because it
 * writes the end marker. Every working path is the script file's directory, with its backslashes
 * doubled so it can go inside quoted script strings.
 */
package ixvifen.aualign;

public class VDubParties {

	static String entete(){
		StringBuffer sb = new StringBuffer();
		sb.append("// VirtualDub job list (Sylia script format)\n");
		sb.append("// This is a program generated file -- edit at your own risk.\n");
		sb.append("//\n");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * One more than the section count, for the joining job from finale: 3 sections give "$numjobs
	 * 4".
	 */
	static String nbJobs(int nbSections){
		return new StringBuffer("// $numjobs ").append(nbSections+1).append("\n")
			.append("//\n")
			.append("\n").toString();
	}

	/**
	 * The subset is given as start and count, not as an end, so [100,250) becomes
	 * AddRange(100,150). The output is saved under nom(index) in the script's directory.
	 */
	static String job(int index, AvsModele avsModele){
		String nomTravailDub  = doublerBarres(new StringBuffer(String.valueOf(avsModele.getAvsFile().getParent())).append('\\').toString());
		String nomFilmIn  = doublerBarres(avsModele.getFilmFile().getAbsolutePath());
		AvsSection s = avsModele.getSection(index);
		StringBuffer sb = new StringBuffer();
		sb.append("// $job \"Job ").append(index).append("\"\n");
		sb.append("// $input \"").append(nomFilmIn).append("\"\n");
		sb.append("// $output \"").append( s.nom(index) ).append("\"\n");
		sb.append("// $state 0\n");
		sb.append("// $start_time 0 0\n");
		sb.append("// $end_time 0 0\n");
		sb.append("// $script\n");
		sb.append("\n");
		sb.append("VirtualDub.Open(\"").append(nomFilmIn).append("\",0,0);").append("\n");
		// The int delai is widened to double and written as, e.g., 250.0.
		sb.append(vdConfig(s.delai));
		sb.append("VirtualDub.subset.Clear();\n");
		sb.append("VirtualDub.subset.AddRange(").append(s.debut).append(",").append(s.nbFrames()).append(");").append("\n");
		sb.append("VirtualDub.SaveAVI(\"").append(nomTravailDub).append(s.nom(index)).append("\");").append("\n");
		sb.append("VirtualDub.subset.Delete();\n");
		sb.append("VirtualDub.Close();\n");
		sb.append("\n");
		sb.append("// $endjob\n");
		sb.append("//");
		sb.append("\n");
		sb.append("//--------------------------------------------------\n");
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Opens section000.avi and appends sections 1 to jobCount-1 by their nom names, so jobCount
	 * must match the section count; 3 appends section001 and section002. The job is numbered
	 * jobCount+1, and the output name comes from getFilmFileOut.
	 */
	static String finale(int jobCount, AvsModele avsModele){
		String nomTravailDub = doublerBarres(new StringBuffer(String.valueOf(avsModele.getAvsFile().getParent())).append('\\').toString());
		String nomFilmOut = avsModele.getFilmFileOut().getName();
		StringBuffer sb = new StringBuffer();
		// Matches the name nom(0) produces for the first section.
		String sectIn = "section000.avi";
		sb.append("// $job \"Job ").append(jobCount+1).append("\"\n");
		sb.append("// $input \"").append(nomTravailDub).append(sectIn).append("\"\n");
		sb.append("// $output \"").append(nomTravailDub).append(nomFilmOut).append("\"\n");
		sb.append( "// $state 0\n");
		sb.append( "// $start_time 0 0\n");
		sb.append( "// $end_time 0 0\n");
		sb.append( "// $script\n");
		sb.append("\n");
		sb.append("VirtualDub.Open(\"").append(nomTravailDub).append(sectIn).append("\",0,0);");
		sb.append("\n");
		// Starts at 1 because section 0 is opened above rather than appended.
		for(int i=1;i<jobCount;i++){
			sb.append("VirtualDub.Append(\"").append(nomTravailDub).append(avsModele.getSection(i).nom(i)).append("\");").append("\n");
		}
		sb.append(vdConfig(0.0));  // Delai inoperant, car les sections sont decoupees
		sb.append("VirtualDub.SaveAVI(\"").append(nomTravailDub).append(nomFilmOut).append("\");");
		sb.append("\n");
		sb.append( "VirtualDub.subset.Delete();\n");
		sb.append( "VirtualDub.Close();\n");
		sb.append( "\n");
		sb.append( "// $endjob\n");
		sb.append( "//\n");
		sb.append( "//--------------------------------------------------\n");
		sb.append( "\n");
		sb.append( "// $done\"\n");
		return sb.toString();
	}

	/**
	 * Retourne le code de configuration video et audio
	 * @param delai Le delai audio a appliquer au flux audio
	 * @return Le code
	 */
	static String vdConfig(double delai){
		// Only the last argument of SetInterleave varies, carrying the delai; every other setting
		// is fixed.
		StringBuffer sb = new StringBuffer();
		sb.append("VirtualDub.audio.SetSource(1);\n");
		sb.append("VirtualDub.audio.SetMode(0);\n");
		sb.append("VirtualDub.audio.SetInterleave(1,500,1,0,").append(delai).append(");").append("\n");
		sb.append("VirtualDub.audio.SetClipMode(1,1);\n");
		sb.append("VirtualDub.audio.SetConversion(0,0,0,0,0);\n");
		sb.append("VirtualDub.audio.SetVolume();\n");
		sb.append("VirtualDub.audio.SetCompression();\n");
		sb.append("VirtualDub.audio.EnableFilterGraph(0);\n");
		sb.append("VirtualDub.video.SetInputFormat(0);\n");
		sb.append("VirtualDub.video.SetOutputFormat(7);\n");
		sb.append("VirtualDub.video.SetMode(0);\n");
		sb.append("VirtualDub.video.SetFrameRate(0,1);\n");
		sb.append("VirtualDub.video.SetIVTC(0,0,-1,0);\n");
		sb.append("VirtualDub.video.SetRange(0,0);\n");
		sb.append("VirtualDub.video.SetCompression();\n");
		sb.append("VirtualDub.video.filters.Clear();\n");
		sb.append("VirtualDub.video.filters.Clear();\n");
		return sb.toString();
	}

	/**
	 * Retourne le texte avec les barres inverses doublees: \ -> \\
	 */
	static String doublerBarres(final String texte){
		// Needed because the paths are written inside quoted strings of the generated script, e.g.
		// C:\w\ becomes C:\\w\\.
		StringBuffer bf = new StringBuffer();
		for(int k=0;k<texte.length();k++){
			bf.append( texte.charAt(k) );
			if(texte.charAt(k) == '\\') bf.append( '\\' );
		}
		return bf.toString();
	}
}
