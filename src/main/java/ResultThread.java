import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

/**
* Results thread
*/
public final class ResultThread extends Thread {
	public CameraThread camera;
	public double red = 0;
	public double green = 0;
	public double blue = 0;
	public byte[] snapshot = null;

	/**
	* New results thread
	*/
	public ResultThread(CameraThread c) {
		camera = c;	
	}
	
	/**
	* Start result thread
	*/
	public final void run() {
		try{
		    // get image from camera
	    	snapshot = camera.videoControl.getSnapshot(WhatColour.encoding);
	    	Form resultForm = new Form("Results");
	    	Image img = decodeSnapshot(snapshot);
	    	if(img != null){
	    		resultForm.append(img);
	    	}else{
	    		resultForm.append("Error getting image.");
	    		resultForm.addCommand(camera.app.okCommand);
	    		resultForm.setCommandListener(camera.app);
	    		Display.getDisplay(camera.app).setCurrent(resultForm);
	    		return;
	    	}
	    	// output red/blue/green
			int w = img.getWidth();
			int h = img.getHeight();
			int rgb[] = new int[w*h];
			img.getRGB(rgb,0,w,0,0,w,h);
	        for(int i = 0; i < rgb.length; i++){
	   			accumulate(rgb[i]);
	   		}
	   		// The decoded image is a 50 x 50 crop, so each sum is divided by 2500. Example: an
	   		// all-white crop gives 2500 * 255 = 637500 for red, and an average of 255.
	   		int averageRed = ((int)red)/(50*50);
	   		int averageGreen = ((int)green)/(50*50);
	   		int averageBlue = ((int)blue)/(50*50);
	   		// get closest match from colours
	   		String closestColour = closestMatch(averageRed,averageGreen,averageBlue);
	    	resultForm.append(new StringItem("Red,Green,Blue",averageRed+","+averageGreen+","+averageBlue+"\n"));
	    	resultForm.append(new StringItem("Closest Match",closestColour));
	    	resultForm.addCommand(camera.app.okCommand);
	    	resultForm.setCommandListener(camera.app);
	    	// display results
	    	Display.getDisplay(camera.app).setCurrent(resultForm);
		}catch(Exception ex){
			ex.printStackTrace();
			Alert alert = new Alert("Error");
	    	alert.setString("Error reading colour.");
	    	alert.setTimeout(Alert.FOREVER);
	    	alert.addCommand(camera.app.exitCommand);
	    	alert.setCommandListener(camera.app);
			Display.getDisplay(camera.app).setCurrent(alert);
		}
	}

	/**
	* Compare the colours and get the closest match.
	* @param averageRed Red component of current colour.
	* @param averageGreen Green component of current colour.
	* @param averageBlue Blue component of current colour.
	* @return The string value of the closest colour
	*/
	private String closestMatch(int averageRed,int averageGreen,int averageBlue){
		String closestMatch = "n/a";
		// 765 = 3 * 255 is the largest possible sum of differences. Because the test is strict, an
		// entry exactly that far away never matches. On ties the earlier entry wins, and with an
		// empty list the result is "n/a".
		int closest = 765;
		for(int i=0; i<camera.app.colours.size(); i++){
			ColourEntry c = (ColourEntry)camera.app.colours.elementAt(i);
			// get difference
			int redDiff = averageRed - c.red;
			int greenDiff = averageGreen - c.green;
			int blueDiff = averageBlue - c.blue;
			if(redDiff < 0){
				redDiff = redDiff * -1;
			}
			if(greenDiff < 0){
				greenDiff = greenDiff * -1;
			}
			if(blueDiff < 0){
				blueDiff = blueDiff * -1;
			}
			int total = redDiff+greenDiff+blueDiff;
			if(total < closest){
				closest = total;
				closestMatch = c.name;
			}
		}		
		return(closestMatch);
	}

	/**
	* Add the red, green, blue components to the running total
	* @param rgb The current value as an int
	*/	
    private void accumulate(int rgb){
        // Pixels from getRGB are 0xAARRGGBB; alpha is ignored.
        int red = ((rgb >> 16) & 255);
        int green = ((rgb >> 8) & 255);
        int blue = (rgb & 255);
        this.red += red;
        this.green += green;
        this.blue += blue;
    }

    /**
	* Scale the image to the given size
	* @param image Image to be scaled
	* @param maxWidth Target width
	* @param maxHeight Target height, or -1 to keep the aspect ratio
	* @return New scaled image
	*/	
    private static Image scaleImage(Image image, int maxWidth, int maxHeight){
        int originalWidth = image.getWidth();
        int originalHeight = image.getHeight();
        int resizedWidth = maxWidth;
        int resizedHeight = maxHeight; 
        // -1 keeps the aspect ratio. Example: 640x480 scaled to width 176 gives 176 * 480 / 640 =
        // 132.
        if(resizedHeight == -1){
            resizedHeight = resizedWidth * originalHeight / originalWidth;
        }
        Image resizedImage = Image.createImage(resizedWidth, resizedHeight);
        Graphics g = resizedImage.getGraphics();
		for(int y = 0; y < resizedHeight; y++){
			for(int x = 0; x < resizedWidth; x++){
				// A 1x1 clip plus the offset draw copies source pixel (dX, dY) to (x, y), a
				// nearest-neighbour scale. Example: scaling 640 wide to 176, x = 88 gives dX =
				// 320.
				g.setClip(x, y, 1, 1);
				int dX = x * originalWidth / resizedWidth;
				int dY = y * originalHeight / resizedHeight;
				g.drawImage(image, x - dX, y - dY, Graphics.LEFT | Graphics.TOP);
			}
		}        
        return resizedImage;
    }

    /**
	* Decode the snapshot into an image
	* @param snapshot Data to be converted to the snapshot image
	* @return The image
	*/	
    private Image decodeSnapshot(byte[] snapshot){
		try{
			Image sourceImage = Image.createImage(snapshot,0,snapshot.length);
			sourceImage = scaleImage(sourceImage, camera.viewfinder.getWidth(), camera.viewfinder.getHeight());
			int w = sourceImage.getWidth();
			int h = sourceImage.getHeight();
			// Centred 50 x 50 crop. Example: a 176x208 image gives a top-left corner of (63, 79).
			// An image smaller than 50 in either side throws here, and the method returns null.
			return Image.createImage(sourceImage, (w/2)-(50/2), (h/2)-(50/2), 50, 50, 0);
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
		}
    }
}
