import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
* Main class of WhatColour
*/
public class WhatColour extends MIDlet implements CommandListener {
	/** Command to exit the application. */
	public Command exitCommand = new Command("Exit",Command.EXIT,1);
	/** Command to return to the main menu. */
	public Command toMainCommand = new Command("To Main",Command.OK,1);
	/** Cancel command for the calculating screen. */
	public Command cancelCommand = new Command("Cancel",Command.CANCEL,1);
	/** Ok command to confirm a menu choice or go back to the camera. */
	public Command okCommand = new Command("OK",Command.OK,1);
	/** Main thread for camera access. */
	public CameraThread cameraThread = null;
	/** The first snapshot encoding reported by the phone. */
	public static String encoding = "";
	/** Available colours. */
	public Vector colours = null;
	/** Current application version. */
	public String version = "1.0";
	/** The main menu. */
	public List menu;

	/**
	* New WhatColour
	*/
	public WhatColour() {
		// Only the colour list is created here; it is filled from the resource file in startApp.
		colours = new Vector();
	}

	/**
	* Start WhatColour and display main menu.
	*/
	public void startApp() {
		try {
			menu = new List("WhatColour "+version,List.IMPLICIT,new String[] { "Start", "About" },null);
			// Keeps only the first space-separated token, e.g. "encoding=png encoding=jpeg" gives
			// "encoding=png". With no space the whole value is used. Snapshots are later taken in
			// this encoding.
			String encodings = System.getProperty("video.snapshot.encodings");
			// Some devices report the literal text "null" instead of returning no value, so both
			// cases are treated as missing.
			if(encodings == null || encodings.equals("null") || encodings.length() == 0){
				Alert alert = new Alert("Error");
				alert.setString("Your phone is not compatible. There is no access to camera snapshot encodings from Java.");
				alert.setTimeout(Alert.FOREVER);
				alert.addCommand(exitCommand);
				alert.setCommandListener(this);
				Display.getDisplay(this).setCurrent(alert);
				return;
			}else{
				encoding = "";
				for(int i=0; i<encodings.length(); i++){
					char c = encodings.charAt(i);
					if(c != ' '){
						encoding = encoding+c;
					}else{
						// first token
						System.out.println("["+encoding+"]");
						break;
					}
				}
			}
			menu.addCommand(okCommand);
		}catch(Exception ex){
			ex.printStackTrace();
			Alert alert = new Alert("Error");
			alert.setString("Your phone is not compatible. There is no access to the camera from Java.");
			alert.setTimeout(Alert.FOREVER);
			alert.addCommand(exitCommand);
			alert.setCommandListener(this);
			Display.getDisplay(this).setCurrent(alert);
			return;
		}
		// list of colours
		try{
			// Each line has fixed columns: red in characters 0-2, green in 4-6, blue in 8-10, and
			// the name from 12 on. Tabs in a field become spaces and are trimmed, so "  7" parses
			// as 7.
			colours.removeAllElements();
			InputStreamReader inputReader = new InputStreamReader(getClass().getResourceAsStream("/colours.txt"));
			int input = 0;
			String lineOfChar = "";
			while( (input = inputReader.read()) != -1 ){
				char inChar = (char)input;
				// A line is only handled when its newline (10) arrives, so a final line without a
				// newline is not added.
				if(input == 10){
					// newline
					String line = lineOfChar.substring(0,lineOfChar.length()-1);
					String red = line.substring(0,3);
					red = normaliseField(red);
					String green = line.substring(4,7);
					green = normaliseField(green);
					String blue = line.substring(8,11);
					blue = normaliseField(blue);
					String name = line.substring(12,line.length());
					name = normaliseField(name);
					colours.addElement(new ColourEntry(Integer.parseInt(red),Integer.parseInt(green),Integer.parseInt(blue),name));
					lineOfChar = "";
				}else{
					lineOfChar = lineOfChar + inChar;
				}
			}
			inputReader.close();
		}catch(Exception ex){
			ex.printStackTrace();
			Alert alert = new Alert("Error");
			alert.setString("Couldn't get colours.");
			alert.setTimeout(Alert.FOREVER);
			alert.addCommand(exitCommand);
			alert.setCommandListener(this);
			Display.getDisplay(this).setCurrent(alert);
			return;
		}
		// add exit command and display main menu
		menu.addCommand(exitCommand);
		menu.setCommandListener(this);
		Display.getDisplay(this).setCurrent(menu);		
	}

	/**
	* Utility function to replace tabs with spaces and trim the result
	* @param t String to be cleaned up
	* @return The clean string
	*/
	public static String normaliseField(String t){
		return(t.replace('\t',' ').trim());
	}
	
	/**
	* Utility function to pause the application. Note: Not used in this application.
	*/
	public void pauseApp() {}
    
	/**
	* Utility function to destroy the application. Note: Not used in this application.
	*/
	public void destroyApp(boolean unconditional) {}
	
	/**
	* Handle commands, e.g. exit, return to main menu, start the camera, show the about screen.
	* @param c Command issued
	* @param s Command source
	*/
	public void commandAction(Command c, Displayable s) {
		// exitCommand is also attached to every error alert, so any failure screen can quit from
		// here.
		if(c == exitCommand){
			// quit application
			destroyApp(false);
			notifyDestroyed();
		}else if(c == toMainCommand){
			// return to main menu
			try{
				// stop and close are in separate try blocks, so close still runs if stop throws.
				// Both are also skipped quietly when no camera was started, as on the About
				// screen.
				cameraThread.player.stop();
			}catch(Exception ex){}
			try{
				cameraThread.player.close();
			}catch(Exception ex){}
			cameraThread = null;
			System.gc();
			Display.getDisplay(this).setCurrent(menu);
		}else if((c == okCommand && menu.getSelectedIndex() == 0) || c == cancelCommand){
			if(cameraThread == null){
				// start the video stream
				cameraThread = new CameraThread(this);
				cameraThread.start();
			}else{
				// end and recreate the video stream
				try{
					// The old player is stopped and released before a new one is created, since a
					// second capture player may not open while the first holds the camera.
					cameraThread.player.stop();
				}catch(Exception ex){}
				try{
					cameraThread.player.close();
				}catch(Exception ex){}
				cameraThread = null;
				System.gc();
				cameraThread = new CameraThread(this);
				cameraThread.start();
			}
		}else if(c == okCommand && menu.getSelectedIndex() == 1){
			Form aboutForm = new Form("About WhatColour");
			aboutForm.append(new StringItem("About","WhatColour is software that uses the camera on mobile phones to recognise colours."));
			aboutForm.append(new StringItem("How to Use","Click Start on the main menu, position the viewing square over an object and click the fire button - you should see the red, green, blue average and a closest colour match."));
			aboutForm.append(new StringItem("Author","Copyright Sample-Works.example 2006."));
			aboutForm.addCommand(toMainCommand);
			aboutForm.setCommandListener(this);
			Display.getDisplay(this).setCurrent(aboutForm);
		}
	}
}
