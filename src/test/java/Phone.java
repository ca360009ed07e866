import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
* Test helper: starts WhatColour inside MicroEmulator without a window, as org.microemu.app.Headless
* does, and reads the screen it shows.
*/
final class Phone {
	/**
	* Start a new WhatColour on a phone that reports these snapshot encodings.
	* @param encodings Value of video.snapshot.encodings, or null for none
	* @return The MIDlet the emulator started
	*/
	static WhatColour start(String encodings) {
		System.setProperty("java.awt.headless", "true");
		if(encodings == null){
			System.clearProperty("video.snapshot.encodings");
		}else{
			System.setProperty("video.snapshot.encodings", encodings);
		}
		Headless.main(new String[] { "--appclassloader", "system", "WhatColour" });
		return (WhatColour)MIDletBridge.getCurrentMIDlet();
	}

	/**
	* @return The screen shown once the display's queued events have run
	*/
	static Displayable current(WhatColour midlet) throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display display = Display.getDisplay(midlet);
		display.callSerially(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		return display.getCurrent();
	}

	/**
	* @return The commands on a screen's soft keys, in the order they were added
	*/
	static Vector softKeys(Displayable screen) throws Exception {
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		return (Vector)commands.invoke(screen);
	}

	/**
	* Wait for another thread to show the screen with this title.
	* @return That screen
	*/
	static Displayable waitFor(WhatColour midlet, String title) throws InterruptedException {
		for(int i = 0; i < 500; i++){
			Displayable shown = current(midlet);
			if(shown != null && title.equals(shown.getTitle())){
				return shown;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no screen \""+title+"\"; shown: "+current(midlet).getTitle());
	}
}
