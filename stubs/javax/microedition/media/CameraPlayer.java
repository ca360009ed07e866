/*
* Stand-in for the phone's camera: a Player and its VideoControl. It draws no video; what it sees
* is the picture file named by the system property "camera.image", which getSnapshot encodes in
* the type asked for with javax.imageio.
*/
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

/**
* Camera player
*/
public final class CameraPlayer implements Player, VideoControl {
	private int state = UNREALIZED;

	public void realize() { state = REALIZED; }
	public void prefetch() { state = PREFETCHED; }
	public void start() { state = STARTED; }
	public void stop() { if(state == STARTED) state = PREFETCHED; }
	public void deallocate() { if(state == PREFETCHED) state = REALIZED; }
	public void close() { state = CLOSED; }
	public int getState() { return state; }
	public long setMediaTime(long now) { return 0; }
	public long getMediaTime() { return TIME_UNKNOWN; }
	public long getDuration() { return TIME_UNKNOWN; }
	public String getContentType() { return "video"; }
	public void setLoopCount(int count) {}
	public void addPlayerListener(PlayerListener listener) {}
	public void removePlayerListener(PlayerListener listener) {}
	public Control[] getControls() { return new Control[] { this }; }

	/**
	* @param type Only "VideoControl" is served
	* @return This camera's video control, or null
	*/
	public Control getControl(String type) {
		return "VideoControl".equals(type) ? this : null;
	}

	// It draws no video, so where and how to show it changes nothing.
	public Object initDisplayMode(int mode, Object arg) { return null; }
	public void setDisplayLocation(int x, int y) {}
	public void setDisplaySize(int width, int height) {}
	public void setDisplayFullScreen(boolean fullScreenMode) {}
	public void setVisible(boolean visible) {}

	/**
	* Read the camera's picture and encode it.
	* @param imageType "encoding=" and an image format javax.imageio writes, or null for PNG
	* @return The encoded picture
	*/
	public byte[] getSnapshot(String imageType) throws MediaException {
		String format = imageType == null ? "png" : imageType.substring(imageType.indexOf('=')+1);
		try {
			BufferedImage picture = ImageIO.read(new File(System.getProperty("camera.image")));
			if(picture == null){
				throw new MediaException("Can't read the camera's picture.");
			}
			// A camera sees no transparency; JPEG can't hold it either.
			BufferedImage frame = new BufferedImage(picture.getWidth(), picture.getHeight(), BufferedImage.TYPE_INT_RGB);
			frame.getGraphics().drawImage(picture, 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if(!ImageIO.write(frame, format, out)){
				throw new MediaException("Can't encode a snapshot as "+imageType);
			}
			return out.toByteArray();
		} catch (IOException ex) {
			throw new MediaException(ex.toString());
		}
	}
}
