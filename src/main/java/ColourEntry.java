/**
* An entry in the colours list.
*/
public final class ColourEntry {
	public int red = 0;
	public int green = 0;
	/**
	 * The constructor always overwrites every default.
	 */
	public int blue = -1;
	public String name = "";
	
	/**
	* Create a new colour entry with red, green, blue components and a name.
	* @param r Red component
	* @param g Green component
	* @param b Blue component
	* @param n Name of colour
	*/
	public ColourEntry(int r,int g,int b,String n){
		red = r;
		green = g;
		blue = b;
		name = n;
	}
	
}
