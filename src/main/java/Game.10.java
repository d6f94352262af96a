public class Game{

	public long lActualFrameTime;

	public static void actionKeyReleased(int keyCode) { 
		
	}

	public static void myAction(){
		
	}

	/**
	 * Always stores a fixed frame time of 100 in lActualFrameTime.
	 */
	public void getGameSystemFrameTime(){
		lActualFrameTime = 100;
	}

}
