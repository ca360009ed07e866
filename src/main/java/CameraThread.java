/*
 * Opens the camera as a media player and shows its live video on a viewfinder canvas that carries
 * the midlet's commands, or shows an error alert with only Exit if any step throws. All setup runs
 * from the constructor, and run does nothing. On fire the viewfinder calls startCalculation, which
 * shows a cancellable form and starts a ResultThread that reads videoControl and viewfinder from
 * this object.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
* Camera capture thread
*/
public final class CameraThread extends Thread {
	public WhatColour app;
	public Player player;
	public Canvas viewfinder;
	/**
	 * ResultThread takes its snapshot through this control.
	 */
	public VideoControl videoControl;

	/**
	* New camera capture thread.
	*/	
	public CameraThread(WhatColour midlet) {
		app = midlet;
		startCapture();		
	}
	
	/**
	* Empty; the capture is set up in the constructor.
	*/
	public final void run() {}

	/**
	* Identify the camera and display it.
	*/
	private void startCapture(){
		try{ 
			player = Manager.createPlayer("capture://video");
		    // The player must be realized before getControl can return its VideoControl.
		    player.realize();
		    videoControl = (VideoControl)player.getControl("VideoControl");
		    viewfinder = new ViewfinderCanvas(this,videoControl);
		    viewfinder.addCommand(app.toMainCommand);
		    viewfinder.addCommand(app.exitCommand);
		    viewfinder.setCommandListener(app);
		    Display.getDisplay(app).setCurrent(viewfinder);
			player.start();
		}catch(Exception ex){
			ex.printStackTrace();
			Alert alert = new Alert("Error");
			alert.setString("Your phone is not compatible. There is no access to the camera from Java.");
			alert.setTimeout(Alert.FOREVER);
			alert.addCommand(app.exitCommand);
			alert.setCommandListener(app);
			Display.getDisplay(app).setCurrent(alert);
		}
 	}

	/**
	* Show the calculating screen and start the results thread.
	*/
	public final void startCalculation(){
		try{
			// show calculating 
			Form calculatingForm = new Form("Calculating..");
			// Cancel goes to the midlet, which closes this player and builds a fresh CameraThread.
			calculatingForm.addCommand(app.cancelCommand);
			calculatingForm.setCommandListener(app);
			Display.getDisplay(app).setCurrent(calculatingForm);
			ResultThread resultThread = new ResultThread(this);
			resultThread.start();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
