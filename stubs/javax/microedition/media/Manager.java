/*
* Stand-in for the phone's MMAPI Manager, placed before MicroEmulator's on the classpath, whose
* createPlayer has no players. Only "capture://video" is served, by the stand-in CameraPlayer.
*/
package javax.microedition.media;

/**
* Creates players.
*/
public final class Manager {
	/**
	* Create a player for a locator.
	* @param locator Only "capture://video", the camera
	* @return A new unrealized camera player
	*/
	public static Player createPlayer(String locator) throws MediaException {
		if(!"capture://video".equals(locator)){
			throw new MediaException("No player for "+locator);
		}
		return new CameraPlayer();
	}
}
