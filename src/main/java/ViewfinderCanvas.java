import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

/**
* Viewfinder
*/
public final class ViewfinderCanvas extends Canvas {
	/**
	 * Read when the field is initialised, before the constructor runs. Height is read in the
	 * constructor.
	 */
	public int width = getWidth();
	public int height = 0;
	private CameraThread owner = null;

	/**
	* New viewfinder
	*/
	public ViewfinderCanvas(CameraThread o,VideoControl vc){
		height = getHeight();
		owner = o;
		vc.initDisplayMode(VideoControl.USE_DIRECT_VIDEO,this);
		try {
			// Leaves a 2-pixel margin on each side. If the device rejects the placement, it falls
			// back to full screen.
			vc.setDisplayLocation(2, 2);
			vc.setDisplaySize(width-4,height-4);
		} catch (MediaException me) {
			try{
				vc.setDisplayFullScreen(true); 
			} catch (MediaException mee){
			}
		}
		vc.setVisible(true);
    }
	/**
	* Repaint the viewfinder
	*/
	public final void paint(Graphics g){
		int wVC = getWidth();
		int hVC = getHeight();
		// The viewing square: the 50 x 50 centre that ResultThread reads. drawRect covers one pixel
		// more than its width and height.
		g.drawRect((wVC/2)-(50/2), (hVC/2)-(50/2), 50-1, 50-1);
	}

	/**
	* Keypress handler for the viewfinder
	* @param keyCode Keypress value
	*/
	public final void keyPressed(int keyCode){
		int gameAction = getGameAction(keyCode);
        // FIRE is the only key handled; it starts the colour calculation.
        if(gameAction == Canvas.FIRE){
			// start capturing the colour
			owner.startCalculation();
        }			
		
	}
}
