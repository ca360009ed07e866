/*
 * Checks WhatColour's menu screens and how it reads its colour list at start, with each test
 * starting a fresh MIDlet through Phone. startWithColours rewrites the colours.txt resource on the
 * classpath only around Phone.start. It puts the shipped bytes back in its finally block, which
 * works because the list is read during start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
* Start, About, To Main and Exit, and the colour list read at start.
*/
public class MenuTest {
	/**
	* Start WhatColour with its colour list replaced for the start only.
	* @param text Content of /colours.txt, or null for no such resource
	*/
	private static WhatColour startWithColours(String text) throws Exception {
		// The resource is opened as a file, which needs the classes in a directory rather than a
		// jar.
		File file = new File(WhatColour.class.getResource("/colours.txt").toURI());
		byte[] shipped = Files.readAllBytes(file.toPath());
		try{
			if(text == null){
				// With the file gone, getResource finds no /colours.txt when the MIDlet starts.
				file.delete();
			}else{
				// ISO-8859-1 writes one byte per character, so tabs and CRLF go in exactly as
				// given.
				Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
			}
			return Phone.start("encoding=png");
		}finally{
			// Restored even when start throws, so later tests see the shipped list.
			Files.write(file.toPath(), shipped);
		}
	}

	/**
	* @return Entry i of the MIDlet's colour list as "name red,green,blue"
	*/
	private static String colour(WhatColour midlet, int i) {
		ColourEntry c = (ColourEntry)midlet.colours.elementAt(i);
		return c.name+" "+c.red+","+c.green+","+c.blue;
	}

	@Test
	public void startShowsTheMenuWithTheShippedColours() throws Exception {
		WhatColour midlet = Phone.start("encoding=jpeg encoding=png");
		List menu = (List)Phone.current(midlet);
		assertEquals("WhatColour 1.0", menu.getTitle());
		assertEquals(2, menu.size());
		assertEquals("Start", menu.getString(0));
		assertEquals("About", menu.getString(1));
		assertEquals(Arrays.asList(midlet.okCommand, midlet.exitCommand), Phone.softKeys(menu));
		// Of the listed encodings, the first is chosen.
		assertEquals("encoding=jpeg", WhatColour.encoding);
		assertEquals("White 255,255,255", colour(midlet, 1));
		// Paused and resumed, the phone calls startApp again.
		int count = midlet.colours.size();
		// The count staying the same shows the second startApp neither reads the list again nor
		// appends to it.
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertEquals("encoding=jpeg", WhatColour.encoding);
		assertEquals(count, midlet.colours.size());
	}

	@Test
	public void aPhoneWithoutSnapshotEncodingsIsNotCompatible() throws Exception {
		// Each value in turn: no property, an empty one, and the text null. All three give the
		// not-compatible alert.
		String[] missing = { null, "", "null" };
		for(int i = 0; i < missing.length; i++){
			WhatColour midlet = Phone.start(missing[i]);
			Alert alert = (Alert)Phone.current(midlet);
			assertTrue(alert.getString().startsWith("Your phone is not compatible. "));
			assertEquals(Arrays.asList(midlet.exitCommand), Phone.softKeys(alert));
		}
	}

	@Test
	public void aMissingColourListIsAnError() throws Exception {
		WhatColour midlet = startWithColours(null);
		Alert alert = (Alert)Phone.current(midlet);
		assertEquals("Couldn't get colours.", alert.getString());
		assertEquals(Arrays.asList(midlet.exitCommand), Phone.softKeys(alert));
	}

	@Test
	public void colourLinesHaveFixedColumnsAndEndInCrLf() throws Exception {
		// Red, green and blue sit in columns 0-2, 4-6 and 8-10, and the name starts at column 12.
		// The padding is cut away and 020 reads as 20. The tab inside the name is expected as a
		// space, and the last line, without CRLF, gives no entry.
		WhatColour midlet = startWithColours(" \t7 020 255 \tDeep\tSea\t\r\n  1   2   3 Ash\r\n  9   9   9 Unended");
		assertEquals(2, midlet.colours.size());
		assertEquals("Deep Sea 7,20,255", colour(midlet, 0));
		assertEquals("Ash 1,2,3", colour(midlet, 1));
	}

	@Test
	public void aboutThenToMainReturnsToTheMenu() throws Exception {
		WhatColour midlet = Phone.start("encoding=png");
		midlet.menu.setSelectedIndex(1, true);
		midlet.commandAction(midlet.okCommand, midlet.menu);
		Form about = (Form)Phone.current(midlet);
		assertEquals("About WhatColour", about.getTitle());
		// The About form's first three items carry these section labels, in this order.
		assertEquals("About", about.get(0).getLabel());
		assertEquals("How to Use", about.get(1).getLabel());
		assertEquals("Author", about.get(2).getLabel());
		assertEquals(Arrays.asList(midlet.toMainCommand), Phone.softKeys(about));
		midlet.commandAction(midlet.toMainCommand, about);
		assertSame(midlet.menu, Phone.current(midlet));
	}

	@Test
	public void exitDestroysTheMidlet() throws Exception {
		WhatColour midlet = Phone.start("encoding=png");
		midlet.commandAction(midlet.exitCommand, midlet.menu);
		// After Exit, the emulator holds no context for the MIDlet.
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
