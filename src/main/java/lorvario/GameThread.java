/*
 * Drives the game clock: every 30 ms, unless showmenu is set, advances screen.gametime, wrapping
 * 10000 to 0, and repaints synchronously.
 */
package lorvario;

public class GameThread extends Thread{

	
	Screen screen;
	boolean showmenu;
	public GameThread(Screen s){
		this.screen=s;

	}

	public void run(){
		try{
			while(true){
			if(!showmenu){
					screen.gametime++;
					if(screen.gametime==10000){
						screen.gametime=0;
					}
						screen.repaint();
						screen.serviceRepaints();
			}
			sleep(30);
			}
		}catch(Exception e){
		}
		
	}

}
