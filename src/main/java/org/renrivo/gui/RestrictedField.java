/*
 * Single-line field that upper-cases inserted text, keeps only characters in the allowed string
 * and stops at the column count given as noc, beeping for each dropped character. The document
 * reads the field's settings at insert time, after construction has finished.
 */
package org.renrivo.gui;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class RestrictedField extends JTextField
{
	private String allowedCharacters;

	public RestrictedField(int noc, String allowedCharacters)
	{
		super(noc);
		this.allowedCharacters = allowedCharacters;
	}

	protected Document createDefaultModel()
	{
		return new RestrictedDocument(this);
	}

	protected static class RestrictedDocument extends PlainDocument
	{
		private final RestrictedField restrictedField;

		protected RestrictedDocument(RestrictedField rf)
		{
			restrictedField = rf;
		}

		public void insertString(int offset, String src, AttributeSet a) throws BadLocationException
		{
			char[] source = src.toCharArray();
			char[] result = new char[source.length];
			int j = 0;
			for (int i = 0; i < result.length; i++)
			{
				source[i] = Character.toUpperCase(source[i]);
				// The cap is getColumns(), so calling setColumns later changes the limit: with 4
				// columns and 2 characters present, pasting "xyz" keeps "XY".
				if ((restrictedField.allowedCharacters.indexOf(source[i]) != -1) && (this.getLength() + j < restrictedField.getColumns()))
				{
					result[j++] = source[i];
				} else
					Toolkit.getDefaultToolkit().beep();
			}
			super.insertString(offset, new String(result, 0, j), a);
		}
	}
}
