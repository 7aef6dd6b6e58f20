/*
 * Holds nothing: the constructor receives a BaseScreen and discards it.
 */
package unnamed;

final class ScreenHolder {	
	ScreenHolder(BaseScreen screen) {
		
	}
}
