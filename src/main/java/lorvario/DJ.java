package lorvario;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Entry point. It shows the logo, then the loading canvas, then the game Screen, which is created
 * once and reused.
 */
public class DJ extends MIDlet{

	static DJ instance=null;
	LoadMap loadMap; 
	Logo ll;
	Screen displayable;
	boolean pause=false;
	public DJ(){
		    instance = this;
		   
		
	}

	/**
	 * startApp runs again after every pauseApp. The flag makes only the first call build the Logo,
	 * so a resume returns straight to whatever is already on screen.
	 */
	public void startApp(){
        
	    if (pause) 
	    {
	      return;
	    }
	    this.pause = true;
	    this.ll = new Logo(instance);
	    Display.getDisplay(instance).setCurrent(this.ll);
	}

	void showLoadMap(){
		// The Logo reference is dropped before gc so that its images can be reclaimed before the
		// game images load.
		this.ll = null;
		System.gc();
	    // Logo.paint can call this more than once before the display switches. The null check
	    // means only one loader thread is ever started.
	    if (this.loadMap == null) {
	      this.loadMap = new LoadMap(this);
	      new Thread(this.loadMap).start();
	      Display.getDisplay(instance).setCurrent(this.loadMap);
	    }
	}

	void showScreen(){
	    if (this.displayable == null) {
	      this.displayable = new Screen(this);
	    }
	    // The saved record is read again on every switch to Screen, not only when Screen is
	    // created.
	    ReadRecord();

	    Display.getDisplay(instance).setCurrent(this.displayable);
	  }
	
	/**
	 * Record layout, 14 bytes: three big-endian ints, then the level byte and the sound byte.
	 * Bytes 0,0,1,2 decode to 1*256 + 2 = 258.
	 */
	void ReadRecord()
	  {
	    RecordStore localRecordStore = null;

	    try {
	      localRecordStore = RecordStore.openRecordStore("dance", true);

	      // On the first run the store is empty, so a default record is written. It holds zero
	      // scores with level and sound set to 1. Being the first record added, it gets ID 1,
	      // which getRecord(1) relies on.
	      if (localRecordStore.getNumRecords() == 0) {
	        byte[] arrayOfByte = { 0, 0, 0, 0, 
	          0, 0, 0, 0, 
	          0, 0, 0, 0, 
	          1, 1 };
	        localRecordStore.addRecord(arrayOfByte, 0, arrayOfByte.length);
	      }

	      byte[] arrayOfByte = localRecordStore.getRecord(1);
	      this.displayable.highscore[0] = ((arrayOfByte[0] & 0xFF) << 24) + ((arrayOfByte[1] & 0xFF) << 16) + ((arrayOfByte[2] & 0xFF) << 8) + (arrayOfByte[3] & 0xFF);
	      this.displayable.highscore[1] = ((arrayOfByte[4] & 0xFF) << 24) + ((arrayOfByte[5] & 0xFF) << 16) + ((arrayOfByte[6] & 0xFF) << 8) + (arrayOfByte[7] & 0xFF);
	      this.displayable.highscore[2] = ((arrayOfByte[8] & 0xFF) << 24) + ((arrayOfByte[9] & 0xFF) << 16) + ((arrayOfByte[10] & 0xFF) << 8) + (arrayOfByte[11] & 0xFF);
	      this.displayable.GetLevel = arrayOfByte[12];
	      this.displayable.soundselect = arrayOfByte[13];
	      localRecordStore.closeRecordStore();
	    }
	    catch (Exception localException)
	    {
	      // On any failure the fields keep their previous values.
	      localException.printStackTrace();
	    }
	  }

	public void pauseApp(){
		if(displayable==null)
			return;
		// Only in gamestate 8 does pausing the MIDlet also set gamepause and clear the key.
		if(displayable.gamestate==8){
			if(displayable.soundselect==1)
				displayable.activeBKSound(3);
			displayable.gamepause=true;
			displayable.key=-1;
		}
		return;
	}

	public void destroyApp(boolean unconditional){

	}
	
	/**
	 * Call this at most once, because instance is null afterwards.
	 */
	public static void quitApp(){
		  instance.destroyApp(true);
		  instance.notifyDestroyed();
		  instance = null;
	}
	
	static class LoadMap extends Canvas
    implements Runnable
  {
    Font lFont;
    DJ dj;
    boolean load;
    private final DJ owner;
    
    public LoadMap(DJ paramDJ)
    {
      owner = paramDJ;
      // The values are FACE_PROPORTIONAL, STYLE_BOLD and SIZE_LARGE.
      lFont = Font.getFont(64, 1, 16);
      this.load = false;
      setFullScreenMode(true);
    }

    protected void paint(Graphics paramGraphics)
    {
        paramGraphics.setColor(0);
        // The layout assumes a fixed 176x214 screen. Anchor 20 is TOP|LEFT.
        paramGraphics.fillRect(0, 0, 176, 214);

        paramGraphics.setFont(this.lFont);
        this.lFont.getHeight();

        // dark outline around the loading text
        paramGraphics.setColor(0, 64, 0);
        paramGraphics.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2 + 2, 95, 20);
        
        paramGraphics.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2 - 2, 95, 20);
        paramGraphics.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2, 97, 20);

        paramGraphics.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2, 93, 20);

        

        paramGraphics.setColor(0, 255, 0);
        paramGraphics.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2, 95, 20);
    }






/**
 * Images load in small batches, with a repaint and a 50 ms sleep between them, so the loading text
 * gets drawn. Every static image is set before showScreen is called. If any load fails, load stays
 * false and Screen is never shown from here.
 */
public void run()
    {
      try
      {
    	  Thread.sleep(50L);
          repaint();
          Screen.back1img = Image.createImage("/back1.png"); Screen.back2img = Image.createImage("/back2.png");repaint();
          Thread.sleep(50L);
          Screen.Bflash1= Image.createImage("/Bflash1.png");
          Screen.Bflash2= Image.createImage("/Bflash2.png");
          Screen.Cflash1= Image.createImage("/Cflash1.png");
          Screen.Cflash2= Image.createImage("/Cflash2.png");
          repaint();
          Thread.sleep(50L);
      Screen.selectimg0=Image.createImage("/bj1.png");
      Screen.dieimg=Image.createImage("/die.png");
      Screen.ballimg=Image.createImage("/ball.png");
      Screen.selectimg=Image.createImage("/select.png");
      repaint();
      Thread.sleep(50L);
  	  Screen.cr=Image.createImage("/cr.png");
  	  Screen.title1=Image.createImage("/title1.png");
  	  Screen.title2=Image.createImage("/title2.png");
  	  Screen.title3=Image.createImage("/title3.png");
  	  Screen.numimg=Image.createImage("/num.png");
  	  repaint();
  	  Thread.sleep(50L);
  	  Screen.messageimg1=Image.createImage("/message1.png");
  	  Screen.messageimg2=Image.createImage("/message2.png");
  	  Screen.messageimg3=Image.createImage("/message3.png");
  	  Screen.timeimg1=Image.createImage("/time1.png");
      Screen.timeimg2=Image.createImage("/time2.png");
      Screen.lifeimg=Image.createImage("/life.png");
      repaint();
      Thread.sleep(50L);
      Screen.menu0=Image.createImage("/menu.png");
      Screen.menu1=Image.createImage("/menu1.png");
      Screen.menu2=Image.createImage("/menu2.png");
      Screen.menu3=Image.createImage("/menu3.png");
      Screen.barimg=Image.createImage("/bar.png");
      repaint();
      Thread.sleep(50L);
      Screen.overimg=Image.createImage("/over.png");
  	  Screen.passedimg=Image.createImage("/passed.png");
  	  Screen.jindutiaoimg1=Image.createImage("/jindutiao1.png");
      Screen.jindutiaoimg2=Image.createImage("/jindutiao2.png");
      Screen.jindutiaoimg3=Image.createImage("/jindutiao3.png");
      Screen.starimg=Image.createImage("/star.png");
      repaint();
      Thread.sleep(50L);
      this.load=true;
      owner.showScreen();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      System.out.println("error~~");
    }

    public void showNotify()
    {
      // If the loader is shown again after loading has finished, this forwards straight to Screen.
      if (this.load) {
        if (owner.displayable == null) {
          owner.displayable = new Screen(owner);
        }
        
        owner.ReadRecord();

        Display.getDisplay(DJ.instance).setCurrent(owner.displayable);
      }
      repaint();
      serviceRepaints();
    }
  }
}
