/*
 * Text area that upper-cases inserted text, keeps only characters in the allowed string and caps
 * total length at noc, beeping for each dropped character. The constructor builds the document
 * through createDefaultModel before the fields are set, which works because the document reads
 * them only on insert.
 */
package org.renrivo.gui;

import java.awt.Toolkit;

import javax.swing.JTextArea;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class RestrictedArea extends JTextArea
{
	private String allowedCharacters;
	private int numberOfCharacters;

	public RestrictedArea(int rows, int columns, int noc, String allowedCharacters)
	{
		super(rows, columns);
		this.numberOfCharacters = noc;
		this.allowedCharacters = allowedCharacters;
	}

	protected Document createDefaultModel()
	{
		return new RestrictedAreaDocument(this);
	}

	protected static class RestrictedAreaDocument extends PlainDocument
	{
		private final RestrictedArea restrictedArea;

		protected RestrictedAreaDocument(RestrictedArea ra)
		{
			restrictedArea = ra;
		}

		public void insertString(int offset, String src, AttributeSet a) throws BadLocationException
		{
			char[] source = src.toCharArray();
			char[] result = new char[source.length];
			int j = 0;
			for (int i = 0; i < result.length; i++)
			{
				source[i] = Character.toUpperCase(source[i]);
				// Characters are matched after upper-casing, and getLength() + j counts characters
				// already kept in this call: with limit 5 and length 3, inserting "abc" keeps "AB"
				// and beeps once.
				if ((restrictedArea.allowedCharacters.indexOf(source[i]) != -1) && (this.getLength() + j < restrictedArea.numberOfCharacters))
				{
					result[j++] = source[i];
				} else
					Toolkit.getDefaultToolkit().beep();
			}
			super.insertString(offset, new String(result, 0, j), a);
		}
	}
}
