/*
 * Draws table cells with their value's text, using bold in columns 0 and 2 (delai and frame
 * count), plain elsewhere, and a yellow background when selected.
 */
package ixvifen.aualign;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CellRenderer extends DefaultTableCellRenderer {
	boolean first = true;
	Font petit, grand;
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		// Both fonts are derived once, from the renderer's own font on the first call, then
		// reused.
		if(first==true) {
			petit = this.getFont();
			grand = petit.deriveFont(Font.BOLD);
			petit = petit.deriveFont(Font.PLAIN);
			first = false;
		}
		if(column==0 || column==2) setFont(grand);  else setFont(petit);
		if(isSelected) setBackground(Color.YELLOW); else setBackground(Color.WHITE);
		setText(value.toString());
		return this;
	}
}
