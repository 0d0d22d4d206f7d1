/*
 * Entry point of the game as a MIDlet. startApp shows the Logo canvas once. Logo later calls
 * showLoadMap, which shows a LoadMap canvas and runs it on its own thread to load Screen's shared
 * images. That loader then calls showScreen, which builds the Screen, fills it from the saved
 * record and makes it current. The static instance is set in the constructor and used by every
 * Display lookup and by quitApp, so it exists before startApp runs, and pauseApp does nothing
 * until the Screen exists.
 */
package lorvario;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class DJ extends MIDlet{

	/**
	 * Set by the constructor and cleared by quitApp; the nested LoadMap also reaches the Display
	 * through it.
	 */
	static DJ instance=null;
	LoadMap loadMap; 
	Logo logo;
	Screen displayable;
	/**
	 * Guards startApp, which the platform may call again after a pause, so the splash is created
	 * only on the first call.
	 */
	boolean started=false;
	public DJ(){
		    instance = this;
		   
		
	}

	public void startApp(){
        
	    if (started) 
	    {
	      return;
	    }
	    this.started = true;
	    this.logo = new Logo(instance);
	    Display.getDisplay(instance).setCurrent(this.logo);
	}

	void showLoadMap(){
		// Dropping the Logo reference before asking for collection allows its images to be
		// reclaimed before the loader starts filling Screen's images.
		this.logo = null;
		System.gc();
	    // Only the first call creates the loader and its thread; a repeated call from Logo's paint
	    // does nothing.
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
	    // Must follow the creation above, because ReadRecord writes straight into the Screen's
	    // fields.
	    ReadRecord();

	    Display.getDisplay(instance).setCurrent(this.displayable);
	  }
	
	/**
	 * Loads the saved state from the record store, creating it with defaults on first run. The
	 * record is 14 bytes: three big-endian 32-bit high scores in bytes 0 to 11, then the level
	 * byte and the sound byte. Any failure is only printed, leaving the Screen's fields as they
	 * were.
	 */
	void ReadRecord()
	  {
	    RecordStore rs = null;

	    try {
	      rs = RecordStore.openRecordStore("dance", true);

	      if (rs.getNumRecords() == 0) {
	        // Default record: all three high scores zero, level 1 and sound setting 1.
	        byte[] record = { 0, 0, 0, 0, 
	          0, 0, 0, 0, 
	          0, 0, 0, 0, 
	          1, 1 };
	        rs.addRecord(record, 0, record.length);
	      }

	      // Record id 1 is the one added above when the store was empty.
	      byte[] record = rs.getRecord(1);
	      // Each byte is masked to 0..255 before shifting so sign extension cannot spoil the sum;
	      // bytes 0,0,1,44 give 256+44=300.
	      this.displayable.highscore[0] = ((record[0] & 0xFF) << 24) + ((record[1] & 0xFF) << 16) + ((record[2] & 0xFF) << 8) + (record[3] & 0xFF);
	      this.displayable.highscore[1] = ((record[4] & 0xFF) << 24) + ((record[5] & 0xFF) << 16) + ((record[6] & 0xFF) << 8) + (record[7] & 0xFF);
	      this.displayable.highscore[2] = ((record[8] & 0xFF) << 24) + ((record[9] & 0xFF) << 16) + ((record[10] & 0xFF) << 8) + (record[11] & 0xFF);
	      this.displayable.GetLevel = record[12];
	      this.displayable.soundselect = record[13];
	      rs.closeRecordStore();
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	    }
	  }

	public void pauseApp(){
		if(displayable==null)
			return;
		// Only game state 8 is paused: the background sound call runs when soundselect is 1, the
		// pause flag is set and the current key is reset to -1.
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
	
	public static void quitApp(){
		  instance.destroyApp(true);
		  instance.notifyDestroyed();
		  instance = null;
	}
	
	/**
	 * Loading screen that paints a centred caption while its run method, on a separate thread,
	 * loads images into Screen's static fields in batches and then hands over to showScreen.
	 */
	static class LoadMap extends Canvas
    implements Runnable
  {
    Font lFont;
    DJ dj;
    boolean load;
    private final DJ owner;
    
    public LoadMap(DJ owner)
    {
      this.owner = owner;
      lFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
      this.load = false;
      setFullScreenMode(true);
    }

    protected void paint(Graphics g)
    {
        g.setColor(0);
        // The layout assumes a fixed 176x214 screen.
        g.fillRect(0, 0, 176, 214);

        g.setFont(this.lFont);

        // dark outline around the loading text
        g.setColor(0, 64, 0);
        // Four copies offset two pixels right, left, down and up form the outline; the text starts
        // at (176 - width) / 2, so an 80-pixel caption starts at x 48 and these copies at 50 and
        // 46.
        g.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2 + 2, 95, Graphics.TOP | Graphics.LEFT);
        
        g.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2 - 2, 95, Graphics.TOP | Graphics.LEFT);
        g.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2, 97, Graphics.TOP | Graphics.LEFT);

        g.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2, 93, Graphics.TOP | Graphics.LEFT);

        

        // The bright copy drawn last at the centre position sits on top of the outline.
        g.setColor(0, 255, 0);
        g.drawString("读取游戏", (176 - this.lFont.stringWidth("读取游戏")) / 2, 95, Graphics.TOP | Graphics.LEFT);
    }






public void run()
    {
      try
      {
    	  // Each batch is separated by a short sleep and a repaint so the caption stays on screen
    	  // while images load.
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
      // load is set only after every image has loaded; an exception from any createImage skips
      // this and the hand-over, so the loading screen stays shown.
      this.load=true;
      owner.showScreen();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      System.out.println("error~~");
    }

    /**
     * If this canvas becomes visible again after loading finished, it repeats showScreen's steps
     * so the game screen replaces it.
     */
    public void showNotify()
    {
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
