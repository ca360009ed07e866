/*
* Stand-in for the phone's MMAPI (JSR-135) video control, which MicroEmulator does not ship.
* Only the members WhatColour calls. CameraPlayer implements it.
*/
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
* Controls the display of video and takes snapshots from it.
*/
public interface VideoControl extends Control {
	/** Display mode in which the video is drawn straight onto a Canvas. */
	int USE_DIRECT_VIDEO = 1;

	/**
	* Choose how the video is shown.
	* @param mode Display mode
	* @param arg The Canvas to draw on
	* @return Null in USE_DIRECT_VIDEO mode
	*/
	Object initDisplayMode(int mode, Object arg);

	/**
	* Place the video on the canvas.
	* @param x Left edge
	* @param y Top edge
	*/
	void setDisplayLocation(int x, int y);

	/**
	* Size the video.
	* @param width Width in pixels
	* @param height Height in pixels
	*/
	void setDisplaySize(int width, int height) throws MediaException;

	/**
	* Show the video over the whole screen, or not.
	* @param fullScreenMode True for full screen
	*/
	void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

	/**
	* Show or hide the video.
	* @param visible True to show it
	*/
	void setVisible(boolean visible);

	/**
	* Take a picture of what the camera sees.
	* @param imageType Encoding such as "encoding=png", or null for PNG
	* @return The picture in that encoding
	*/
	byte[] getSnapshot(String imageType) throws MediaException;
}
