/*
 * Splash canvas. The constructor loads two images and starts a thread that increments gametime and
 * repaints every 50 ms while flag holds. paint drives the sequence: state 1 shows the first image
 * and state 2 the box image, each for 15 ticks. Any other state drops the images, stops the loop
 * and calls showLoadMap. Because transitions happen inside paint, timing depends on paints
 * actually running.
 */
package lorvario;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Logo extends Canvas implements Runnable {

	public static DJ app;
	public volatile Thread thread;
	public Image imageA;
	public Image imageB;
	public Image imageC;
	public Image boxImage;
	public Image imageE;
	public Image logoImage;
	public Image tianben;
	private int height;
	private int width;
	public int value0;
	public int value1;
	public int value2;
	public int state;
	public int step;
	int gametime;
	boolean flag;

	public Logo(DJ app){
		try {
			setFullScreenMode(true);
			Logo.app = app;
			this.height = 128;
			this.width = 128;
			this.value0 = 0;
			this.step = 1;
			this.state = 1;
			gametime=0;
			flag=true;
			logoImage = Image.createImage("/monternet.png");
			boxImage = Image.createImage("/bbox.png");
			startThread();
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void startThread(){
		thread = new Thread(this);
		thread.start();
		return;
	}

	public void run(){
		while (flag) {
			try{
				gametime++;
				repaint();
				serviceRepaints();
				Thread.sleep(50);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return;
	}

	public void paint(Graphics g){
		switch (state) {
		case 1: // monternet
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height);
			g.drawImage(logoImage, 30, 50, 0);
			if(gametime>=15){
				// Resetting gametime starts the 15-tick count for the next state.
				state++;
				gametime=0;
			}
			break;
		case 2:
			g.setColor(0xffffff);
			g.fillRect(0, 0,300, 300);
			g.drawImage(boxImage, 35, 35, 0);
			if(gametime>=15){
				gametime=0;
				state=7;
			}
			break;
		default:
			// release the logo resources and move on to loading
			tianben=null;
			logoImage = null;
			imageE = null;
			boxImage = null;
			imageC = null;
			imageB = null;
			imageA = null;
			// A paint arriving before the loop sees flag false can run this branch again;
			// showLoadMap ignores repeat calls once the loader exists.
			flag=false;
			System.gc();
			app.showLoadMap();
			Thread.yield();
			thread = null;
		}
	}
}
