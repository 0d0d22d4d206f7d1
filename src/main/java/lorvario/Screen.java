/*
 * Runs a falling-ball game played to a MIDI track on one full-screen MIDP canvas, with title,
 * menu, level select, settings, high-score and result screens chosen by the gamestate byte. paint
 * dispatches on gamestate, and keyPressed either changes gamestate or, during play, stores a
 * colour code in key that the next drawGaming frame compares with the front bouncing or falling
 * ball. Each played frame draws into the offscreen image offS, moves the ball groups ball, ballup
 * and balldown over the shared rows of d1.data, and scores hits, misses and lives. A round is
 * started by Init1 followed by Init2, and it ends through isover, setover and WriteRecord1, which
 * saves high scores, the unlocked level and the sound setting to a record store. Two nested
 * canvases show the about and help text and hand the display back with gamestate set to the menu.
 */
package lorvario;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class Screen extends Canvas {
    private int cy = 13;
    /**
     * Difficulty values, also used as 1-based positions: the level ball on the select screen is
     * drawn at x = 37 * level, and highscore is indexed level - 1.
     */
    static final byte Easy = 1;
    static final byte Normal = 2;
    static final byte Hard = 3;
    /**
     * Values of gamestate dispatched by paint and keyPressed; INSTRUCTIONS and ABOUT have no paint
     * case because those screens are separate canvases made current on the display.
     */
    static final byte TITLE = 0;
    static final byte COVER1 = 1;
    static final byte COVER2 = 2;
    static final byte SELECTLEVEL = 3;
    static final byte SETTING = 4;
    static final byte TOP10 = 5;
    static final byte INSTRUCTIONS = 6;
    static final byte ABOUT = 7;
    static final byte GAMING = 8;
    static final byte GAMERESULT = 9;
    DJ dj;
    Data d1;
    GameThread gt;
    Random rand = new Random();
    /**
     * Sprite sheets read through setClipImage as fixed-size frames, such as ballimg in 28-pixel
     * columns indexed by a ball's colour code.
     */
    static Image back1img, back2img, Bflash1, Bflash2, Cflash1, Cflash2, timeimg1, timeimg2, lifeimg, ballimg, dieimg, numimg, messageimg1, messageimg2, messageimg3,
            title1, title2, title3, menu0, menu1, menu2, menu3, overimg, passedimg, cr, jindutiaoimg1, jindutiaoimg2, jindutiaoimg3, starimg, barimg, selectimg, selectimg0;
    /**
     * offS is 176 by 204, the same as WD and HI; drawGame renders each play frame into it through
     * offg and blits it 15 pixels up, and the pause and end banners reuse the last frame left in
     * it.
     */
    Image offS;
    Graphics offg;
    byte gamestate;
    /**
     * Frame counter read modulo for blinking and animation; set to 0 by Init1, by setover when a
     * round ends, when the result screen opens and when the stars begin to reveal.
     */
    int gametime;
    int WD, HI;
    int score;
    int[] highscore = new int[3];
    byte level;
    /**
     * Highest unlocked level; the select screen cycles level from Easy up to it, and WriteRecord1
     * raises it by one after a passing round on that level.
     */
    byte GetLevel;
    /**
     * key holds the colour code of the last direction pressed during play, or -1 for none; step is
     * the pixels a falling ball moves per frame, set by Init2.
     */
    byte key, step;
    /**
     * Queue of d1.data row indices for balls falling normally, front at index 0 and -1 for an
     * empty slot; addball shifts it left and appends the next row.
     */
    int[] ball = new int[6];
    /**
     * Slots of struck balls flying upward: [0] is the d1.data row or -1, [1] a speed code, where 1
     * lifts the ball 20 pixels per frame and 2 lifts it 30.
     */
    int[][] ballup = new int[6][2];
    /**
     * Slots of struck balls bouncing before they fall again: [0] is the d1.data row or -1, [1] the
     * index reached in YY; only slot 0 is checked for hits and misses.
     */
    int[][] balldown = new int[6][2];
    /**
     * Per-frame rise of a bouncing ball, subtracted from its y. The eleven positive entries sum to
     * 60 and the eleven negative ones to -60, so after 22 frames the ball is back at the height it
     * was struck at and then falls by step.
     */
    int[] YY = {10, 9, 9, 7, 7, 5, 5, 3, 3, 1, 1, -1, -1, -3, -3, -5, -5, -7, -7, -9, -9, -10};
    byte message, messagetime, menuselect, soundselect;
    int color;
    int[] xx = {192, 237, 282, 327, 372, 417, 462};
    /**
     * Top-left corners of a 4 by 5 grid of 66-pixel background tiles, starting at (-66, -66); the
     * top-10 and result screens slide it one pixel down-right per frame and pull it back 66 pixels
     * when the first tile reaches x = 0, so the scroll repeats without a seam.
     */
    int[][] xy = new int[20][2];
    boolean gamepause;
    byte isover;
    boolean ispassed;
    /**
     * Width in pixels of the elapsed-time bar, 0 to 75; reaching 75 ends the round.
     */
    int timexx;
    /**
     * Lives shown as two rows. A miss takes from row 2 when the rows are equal and from row 1
     * otherwise, so Easy goes 5/5, 5/4, 4/4 and so on; the round is lost when row 1 reaches 0,
     * after twice the starting row count of misses, 10 on Easy.
     */
    byte lifeball1, lifeball2;
    boolean flagstar = true;
    int starnum;
    /**
     * fenmu is the number of judged balls, misses plus goods plus greats, fixed when a round ends;
     * goodx, lossx and greatx are the animated counters of the result screen; Numcombo is the
     * current run of greats.
     */
    int fenmu, goodx, lossx, greatx, Numlossed, Numgoods, Numgreats, Numcombo;
    boolean isaddball;
    Player sp;
    /**
     * Round start and current time in milliseconds; their difference drives the time bar and the
     * cut-off for adding new balls.
     */
    long GetTime1, GetTime2;
    /**
     * One row per lane: [0] flags an active strike animation, [1] picks one of two frame orders
     * and [2] counts its frames.
     */
    byte[][] dieturn;
    boolean isaddballup;
    byte selectp;
    /**
     * Cycles 0 to 20 while the round clock runs and picks which of four short strokes is drawn as
     * a ticking hand.
     */
    byte clock;
    int bt = 2;
    int titleShown;
    /**
     * Raw key codes compared directly, here and in both nested canvases, for the back and select
     * softkeys.
     */
    int backKey = -22, selectKey = -21;

    /**
     * Builds the 176 by 204 offscreen buffer, loads Easy rows into d1, lays out the tile grid,
     * resets state with Init1 and starts the GameThread with showmenu set. Any exception is
     * printed and the remaining steps are skipped.
     */
    public Screen(DJ owner) {
        try {
            dj = owner;
            setFullScreenMode(true);
            offS = Image.createImage(176, 204);
            offg = offS.getGraphics();
            d1 = new Data();
            level = Easy;
            d1.Init1(level);
            for (int i = 0; i < 20; i++) {
                // For i = 5 this gives (0, 0): column 5 % 4 - 1 = 0 and row 5 / 4 - 1 = 0, so the
                // grid starts one tile above and left of the screen.
                xy[i][0] = 66 * (i % 4 - 1);
                xy[i][1] = 66 * (i / 4 - 1);
            }
            Init1();
            System.gc();
            gt = new GameThread(this);
            gt.showmenu = true;
            gt.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * During play the pause flag swaps the live frame for drawPause; states with no case draw
     * nothing here.
     */
    protected void paint(Graphics g) {
        switch (gamestate) {
            case GAMING:
                if (!gamepause) drawGame(g);
                else drawPause(g);
                break;
            case TITLE:
                drawTitle(g);
                break;
            case GAMERESULT:
                drawGameResult(g);
                break;
            case SETTING:
                drawSetting(g);
                break;
            case COVER2:
                drawCover2(g);
                break;
            case SELECTLEVEL:
                drawSelectLevel(g);
                break;
            case TOP10:
                drawTop10(g);
                break;
            default:
                break;
        }
    }

    /**
     * Green header and footer bands with a white middle, overlaid with the three title pictures;
     * shared by the title and level select screens.
     */
    void drawOffBack0(Graphics g) {
        g.setColor(0x009900);
        g.fillRect(0, 0, WD, 75);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 75, WD, 178);
        g.setColor(0x009900);
        g.fillRect(0, 178, WD, HI);
        g.drawImage(title1, 0, 0, 0);
        g.drawImage(title2, 0, 97, 0);
        g.drawImage(title3, 0, 176, 0);
    }

    public void drawTitle(Graphics g) {
        drawOffBack0(g);
        g.drawImage(menu0, 0, 186, 0);
        g.drawImage(cr, 39, 163, 0);
    }

    /**
     * The highlight image is drawn at 30 + 20 * menuselect so it lines up with the six item rows
     * at y 30 to 130; keyPressed wraps menuselect between 0 and 5.
     */
    void drawCover2(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, WD, HI + 10);
        g.setColor(128, 128, 128);
        g.drawLine(0, 20, WD, 20);
        g.drawLine(0, HI - 18, WD, HI - 18);
        setClipImage(g, 144, 188, menu3, 216, 0, 31, 16);
        setClipImage(g, 1, 188, menu3, 185, 0, 31, 16);
        g.drawImage(menu1, 50, 30 + menuselect * 20, 0);
        g.drawString("<菜单>", WD / 2, 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("开始", WD / 2, 30, Graphics.TOP | Graphics.HCENTER);
        g.drawString("设置", WD / 2, 50, Graphics.TOP | Graphics.HCENTER);
        g.drawString("记录", WD / 2, 70, Graphics.TOP | Graphics.HCENTER);
        g.drawString("帮助", WD / 2, 90, Graphics.TOP | Graphics.HCENTER);
        g.drawString("关于", WD / 2, 110, Graphics.TOP | Graphics.HCENTER);
        g.drawString("更新", WD / 2, 130, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the three level balls at x 37, 74 and 111, then on every third gametime frame redraws
     * the one at 37 * level with another frame so the current choice blinks.
     */
    void drawSelectLevel(Graphics g) {
        drawOffBack0(g);
        g.drawImage(selectimg0, 0, 143, 0);
        byte i;
        for (i = 0; i < 3; i++) setClipImage(g, 37 * (i + 1), 149, ballimg, 28 * 2, 0, 28, 28);
        if (gametime % 3 == 0) setClipImage(g, 37 * level, 149, ballimg, 28 * 3, 0, 28, 28);
        for (i = 0; i < 3; i++) setClipImage(g, 42 + 37 * i, 154, selectimg, 17 * i, 0, 17, 17);
        setClipImage(g, 144, 188, menu3, 216, 0, 31, 16);
        setClipImage(g, 1, 188, menu3, 185, 0, 31, 16);
    }

    void drawSetting(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, WD, HI);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0x00FFFF);
        g.fillRect(0, 0, WD, 20);
        g.setColor(128, 128, 128);
        g.drawLine(0, 20, WD, 20);
        g.setColor(0, 0, 255);
        g.fillRect(0, 29, WD, 20);
        g.setColor(0);
        g.drawString("设置", WD / 2, 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("声音：", 3, 30, Graphics.TOP | Graphics.LEFT);
        if (soundselect == 1)
            g.drawString("开启", 142, 30, Graphics.TOP | Graphics.LEFT);
        else g.drawString("关闭", 142, 30, Graphics.TOP | Graphics.LEFT);
        g.drawString("返回", 142, 180, Graphics.TOP | Graphics.LEFT);
        g.drawString("更改", 3, 180, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The ball frame for row i is (color + i) % 4 and color advances once every four gametime
     * frames, so each row's ball cycles through four colours; color wraps to 0 after 10000.
     */
    void drawTop10(Graphics g) {
        byte i;
        for (i = 0; i < 20; i++) {
            setClipImage(g, xy[i][0], xy[i][1], back2img, 0, 0, 66, 66);
            xy[i][0]++;
            xy[i][1]++;
        }
        // After 66 frames the first tile reaches (0, 0); since every tile shows the same image,
        // moving all back by 66 leaves the picture unchanged.
        if (xy[0][0] == 0) for (i = 0; i < 20; i++) {
            xy[i][0] -= 66;
            xy[i][1] -= 66;
        }
        setClipImage(g, 72, 20, menu2, 62, 0, 31, 16);
        for (i = 0; i < 3; i++) {
            setClipImage(g, 25, 60 + 40 * i, ballimg, 28 * ((color + i) % 4), 0, 28, 28);
            setClipImage(g, 30, 66 + 40 * i, selectimg, 17 * i, 0, 17, 17);
            drawscore2(g, 140, 67 + 40 * i, highscore[i]);
        }
        if (gametime % 4 == 0) {
            if (color == 10000) color = 0;
            else color++;
        }
        setClipImage(g, 144, 188, menu3, 216, 0, 31, 16);
    }

    /**
     * Below isover 26 it renders a live frame into offS and shows it; from 26 to 79 it shows the
     * frozen last frame with the passed or game-over banner and increments isover per paint, so
     * the banner stays for 54 paints; at 80 it opens the result screen.
     */
    void drawGame(Graphics g) {
        if (isover < 26) {
            drawGaming(offg);
            g.drawImage(offS, 0, -15, 0);
            g.setColor(0xE8EB01);
            g.fillRect(0, HI - 15, WD, 21);
            setClipImage(g, 142, 189, menu3, 216, 0, 31, 16);
            setClipImage(g, 2, 189, menu3, 247, 0, 32, 16);
        } else if (isover < 80) {
            g.drawImage(offS, 0, -15, 0);
            g.setColor(0xE8EB01);
            g.fillRect(0, HI - 15, WD, 15);
            if (ispassed) {
                // setover reset gametime to 0, so the passed banner blinks on even frames for the
                // first 51 frames and then stays lit.
                if (gametime <= 50) {
                    if (gametime % 2 == 0) g.drawImage(passedimg, 56, 54, 0);
                } else g.drawImage(passedimg, 56, 54, 0);
            } else g.drawImage(overimg, 51, 54, 0);
            isover++;
        } else {
            gamestate = GAMERESULT;
            gametime = 0;
        }
    }

    /**
     * One play frame: judge the pending key, animate strikes, move the three ball groups, detect
     * misses, draw message, score, clock, time bar and lives, and then decide whether the round is
     * ending.
     */
    void drawGaming(Graphics g) {
        byte i;
        // While gametime is below 3 both timestamps are pinned to now, so the round clock starts
        // from the opening frames rather than from when Init1 ran.
        if (gametime < 3)
            GetTime1 = GetTime2 = System.currentTimeMillis();
        g.drawImage(back1img, 0, 0, 0);
        // Two meters flicker with random values: a random frame of Cflash1, and a white cover 0 to
        // 59 pixels tall over the Cflash2 bar.
        setClipImage(g, 9, 172, Cflash1, 6 * Random(5), 0, 31, 31);
        g.drawImage(Bflash1, 9, 172, 0);
        setClipImage(g, 160, 16, Cflash2, 0, 0, 12, 60);
        g.setColor(0xFFFFFF);
        g.fillRect(160, 16, 12, Random(60));
        g.drawImage(Bflash2, 160, 16, 0);
        // Input is judged before balls move, so a ball's current y minus step is where it was last
        // drawn. key is cleared straight after, so at most one press is judged per frame and a
        // later press in the same frame replaces an earlier one.
        if (timexx < 75) Compare(g, key);
        key = -1;
        // The strike frame is 28 * |3 * v - c % 4| for variant v and counter c. Variant 0 runs c
        // from 0 to 8, giving frames 0,1,2,3,0,1,2,3,0; variant 1 starts c at 3 and stops at 12,
        // giving 0,3,2,1,0,3,2,1,0. Both last nine frames.
        for (i = 0; i < 4; i++) if (dieturn[i][0] == 1) {
            setClipImage(g, 11 + 38 * i, 111, dieimg, 28 * Math.abs(3 * dieturn[i][1] - dieturn[i][2] % 4), 0, 28, 28);
            dieturn[i][2]++;
            if (dieturn[i][2] == 9 + 3 * dieturn[i][1])
                dieturn[i][0] = 0;
        }
        for (i = 0; i < 6; i++) {
            // A ball is drawn only while -12 < y <= 111; when y is also below 16 the top 16 rows
            // of the background are repainted over it, so it seems to come out from behind the
            // header strip.
            if (ball[i] >= 0) {
                if (d1.data[ball[i]][1] > -12 && d1.data[ball[i]][1] <= 111)
                    setClipImage(g, d1.data[ball[i]][0], d1.data[ball[i]][1], ballimg, d1.data[ball[i]][2] * 28, 0, 28, 28);
                if (d1.data[ball[i]][1] > -12 && d1.data[ball[i]][1] < 16)
                    setClipImage(g, 0, 0, back1img, 0, 0, WD, 16);
                d1.data[ball[i]][1] += step;
            }
            if (ballup[i][0] >= 0) {
                if (d1.data[ballup[i][0]][1] > -12 && d1.data[ballup[i][0]][1] <= 111)
                    setClipImage(g, d1.data[ballup[i][0]][0], d1.data[ballup[i][0]][1], ballimg, d1.data[ballup[i][0]][2] * 28, 0, 28, 28);
                if (d1.data[ballup[i][0]][1] > -12 && d1.data[ballup[i][0]][1] < 16)
                    setClipImage(g, 0, 0, back1img, 0, 0, WD, 16);
                if (ballup[i][1] == 1)
                    d1.data[ballup[i][0]][1] -= 20;
                else if (ballup[i][1] == 2)
                    d1.data[ballup[i][0]][1] -= 30;
                // Once above y = -12 a rising ball can no longer be seen, so its slot is freed for
                // reuse by addball.
                if (d1.data[ballup[i][0]][1] <= -12)
                    ballup[i][0] = -1;
            }
            if (balldown[i][0] >= 0) {
                if (d1.data[balldown[i][0]][1] <= 111)
                    setClipImage(g, d1.data[balldown[i][0]][0], d1.data[balldown[i][0]][1], ballimg, d1.data[balldown[i][0]][2] * 28, 0, 28, 28);
                // While the bounce table lasts the ball follows YY; afterwards it falls by step
                // like a normal ball and can be missed once it is in balldown slot 0.
                if (balldown[i][1] < YY.length) {
                    d1.data[balldown[i][0]][1] -= YY[balldown[i][1]];
                    balldown[i][1]++;
                } else d1.data[balldown[i][0]][1] += step;
            }
        }
        GetTime2 = System.currentTimeMillis();
        // After 55, 57 or 59 seconds on Easy, Normal and Hard, addball stops appending balls, so
        // the queue drains before the time bar fills at 65 seconds.
        if (level == 1) {
            if (isaddball && (GetTime2 - GetTime1) > 55000) isaddball = false;
        } else if (level == 2) {
            if (isaddball && (GetTime2 - GetTime1) > 57000) isaddball = false;
        } else {
            if (isaddball && (GetTime2 - GetTime1) > 59000) isaddball = false;
        }
        // y > 111 + step means the ball was drawn this frame below the lowest y at which it can be
        // drawn or hit, so it counts as a miss: it leaves its group, the combo resets and one life
        // is taken.
        if (balldown[0][0] >= 0 && d1.data[balldown[0][0]][1] > 111 + step) {
            Updataballdown();
            message = 1;
            messagetime = 0;
            Numcombo = 0;
            Numlossed++;
            if (lifeball1 == lifeball2)
                lifeball2--;
            else if (lifeball1 < lifeball2)
                lifeball2--;
            else
                lifeball1--;
        }
        if (ball[0] >= 0 && d1.data[ball[0]][1] > 111 + step) {
            // isaddballup is false here because Compare clears it in the same call that sets it,
            // so addball only shifts the queue and appends.
            addball(0, 0);
            message = 1;
            messagetime = 0;
            Numcombo = 0;
            Numlossed++;
            if (lifeball1 == lifeball2)
                lifeball2--;
            else if (lifeball1 < lifeball2)
                lifeball2--;
            else
                lifeball1--;
        }
        // Message codes: 1 miss, 2 good, 3 first great, 4 great with the combo count. A message
        // stays for two frames, then message becomes -1.
        if (message > 0) {
            g.drawImage(messageimg1, -5, 31, 0);
            switch (message) {
                case 1:
                    setClipImage(g, 67, 35, messageimg2, 0, 0, 32, 15);
                    break;
                case 2:
                    setClipImage(g, 75, 36, messageimg2, 66, 0, 16, 15);
                    break;
                case 3:
                    setClipImage(g, 58, 36, messageimg2, 32, 0, 50, 15);
                    break;
                case 4:
                    setClipImage(g, 67, 35, messageimg2, 82, 0, 33, 15);
                    setClipImage(g, 64, 60, messageimg3, 130, 0, 17, 17);
                    // This caps Numcombo itself, not just the drawn digit, so after a run of ten
                    // greats each further great finds it at 9, raises it to 10 and scores 5000.
                    if (Numcombo > 9) Numcombo = 9;
                    setClipImage(g, 87, 60, messageimg3, 13 * Numcombo, 0, 13, 17);
                    break;
                default:
                    break;
            }
            messagetime++;
            if (messagetime == 2)
                message = -1;
        }
        // Held at 999999 because drawscore2 shows exactly six digits.
        if (score > 999999) score = 999999;
        drawscore2(g, 73, 150, score);
        g.setColor(0x00FF);
        // Bands of five clock values pick one of four strokes around (62, 192), so the hand turns
        // once per 20 ticks.
        if (clock % 20 >= 0 && clock % 20 < 5)
            g.drawLine(58, 192, 61, 192);
        else if (clock % 20 >= 5 && clock % 20 < 10)
            g.drawLine(62, 188, 62, 191);
        else if (clock % 20 >= 10 && clock % 20 < 15)
            g.drawLine(63, 192, 66, 192);
        else
            g.drawLine(62, 193, 62, 196);
        // The clock and the time bar advance only while the round is live, so both freeze once
        // isover starts counting.
        if (timexx < 75 && isover == 0) {
            if (clock == 20) clock = 0;
            else clock++;
        }
        // Once clamped, Compare is skipped, no new balls are added, and the timexx == 75 branch
        // below begins ending the round.
        if (timexx > 75) {
            timexx = 75;
            isaddball = false;
        }
        g.drawImage(timeimg1, 77, 183, 0);
        g.setColor(128, 128, 128);
        g.fillRect(77 + timexx, 183, 75 - timexx, 15);
        g.drawImage(timeimg2, 76, 182, 0);
        // 19 * elapsed / 65000 is integer, so the bar grows in 4-pixel steps about 3.4 seconds
        // apart: at 64999 ms it is 4 * 18 = 72, and at 65000 ms it is 4 * 19 = 76, which the next
        // frame clamps to 75.
        if (timexx < 75 && isover == 0)
            timexx = (int) (4L * (19L * (GetTime2 - GetTime1) / 65000L));
        for (i = 0; i < lifeball1; i++)
            g.drawImage(lifeimg, 140 - 13 * i, 145, 0);
        for (i = 0; i < lifeball2; i++)
            g.drawImage(lifeimg, 140 - 13 * i, 158, 0);
        // On losing, isover jumps to 22 and lifeball1 becomes -1 so the jump happens once; setover
        // then counts 23, 24, 25, 26 over this and the next three frames.
        if (lifeball1 <= 0) {
            if (lifeball1 == 0) {
                isover = 22;
                lifeball1 = -1;
            }
            setover();
        } else if (timexx == 75) {
            Check();
            setover();
        }
    }

    /**
     * Counts balls still in the drawable band across all three groups and frees slots whose ball
     * has left it; with none left, isover becomes 25 so the setover call that follows reaches 26
     * at once.
     */
    void Check() {
        byte count = 0;
        for (int i = 0; i < 6; i++) {
            if (ball[i] >= 0) {
                if (d1.data[ball[i]][1] > -12 && d1.data[ball[i]][1] <= 111)
                    count++;
                else
                    ball[i] = -1;
            }
            if (ballup[i][0] >= 0) {
                if (d1.data[ballup[i][0]][1] > -12 && d1.data[ballup[i][0]][1] <= 111)
                    count++;
                else
                    ballup[i][0] = -1;
            }
            if (balldown[i][0] >= 0) {
                if (d1.data[balldown[i][0]][1] <= 111)
                    count++;
                else
                    balldown[i][0] = -1;
            }
        }
        if (count == 0)
            isover = 25;
    }

    /**
     * Runs on each ending frame; on the frame isover reaches 26 it fixes the judged-ball total,
     * saves records, releases the music and resets gametime for the banner blink.
     */
    void setover() {
        isover++;
        if (isover == 26) {
            fenmu = Numlossed + Numgoods + Numgreats;
            WriteRecord1();
            if (soundselect == 1) activeBKSound(3);
            gametime = 0;
        }
    }

    /**
     * Shows the last rendered frame with the two softkey labels on swapped sides.
     */
    void drawPause(Graphics g) {
        g.drawImage(offS, 0, -15, 0);
        g.setColor(0xE8EB01);
        g.fillRect(0, HI - 15, WD, 15);
        setClipImage(g, 2, 189, menu3, 216, 0, 31, 16);
        setClipImage(g, 142, 189, menu3, 247, 0, 32, 16);
    }

    /**
     * Bars fill from the left as the black cover, 63 - 63 * count / fenmu pixels wide, shrinks.
     * Each counter rises by 5 per frame and then snaps to its tally, so a tally of 12 shows 0, 5,
     * 10, 15, then 12.
     */
    void drawGameResult(Graphics g) {
        byte i;
        for (i = 0; i < 20; i++) {
            setClipImage(g, xy[i][0], xy[i][1], back2img, 0, 0, 66, 66);
            xy[i][0]++;
            xy[i][1]++;
        }
        if (xy[0][0] == 0) for (i = 0; i < 20; i++) {
            xy[i][0] -= 66;
            xy[i][1] -= 66;
        }
        setClipImage(g, 25, 16, messageimg2, 0, 0, 32, 15);
        setClipImage(g, 32, 69, messageimg2, 63, 0, 16, 15);
        setClipImage(g, 15, 122, messageimg2, 32, 0, 50, 15);
        g.drawImage(jindutiaoimg1, 98, 16, 0);
        g.drawImage(jindutiaoimg2, 98, 69, 0);
        g.drawImage(jindutiaoimg3, 98, 122, 0);
        g.setColor(0);
        g.fillRect(101, 19, 63 - 63 * lossx / fenmu, 11);
        g.fillRect(101, 72, 63 - 63 * goodx / fenmu, 11);
        g.fillRect(101, 125, 63 - 63 * greatx / fenmu, 11);
        if (goodx < Numgoods) goodx += 5;
        else goodx = Numgoods;
        if (lossx < Numlossed) lossx += 5;
        else lossx = Numlossed;
        if (greatx < Numgreats) greatx += 5;
        else greatx = Numgreats;
        // Once all three counters equal their tallies the exact numbers are drawn, and on the
        // first such frame starnum becomes the share of greats in tenths, e.g. 18 greats of 20
        // gives 9 stars.
        if (goodx + lossx + greatx == fenmu) {
            drawscore1(g, 167, 36, Numlossed);
            drawscore1(g, 167, 89, Numgoods);
            drawscore1(g, 167, 142, Numgreats);
            if (flagstar) {
                starnum = 10 * Numgreats / fenmu;
                gametime = 0;
                flagstar = false;
            }
        }
        // Ten unlit stars first; lit ones are drawn over them.
        for (i = 0; i < 10; i++)
            setClipImage(g, 9 + i * 16, 165, starimg, 13, 0, 13, 14);
        // The stars are revealed one per five frames, counting from the gametime reset above.
        if (gametime / 5 < starnum) {
            for (i = 0; i < gametime / 5; i++)
                setClipImage(g, 9 + i * 16, 165, starimg, 0, 0, 13, 14);
        } else {
            for (i = 0; i < starnum; i++)
                setClipImage(g, 9 + i * 16, 165, starimg, 0, 0, 13, 14);
        }
        setClipImage(g, 144, 188, menu3, 216, 0, 31, 16);
        // The left softkey label depends on whether this round unlocked the next level.
        if (!ispassed)
            setClipImage(g, 1, 188, menu3, 247, 0, 32, 16);
        else setClipImage(g, 1, 188, menu3, 279, 0, 31, 16);
    }

    /**
     * Draws digits right to left, each 11 pixels left of the last, starting at x - 11; a 0 still
     * draws one digit because the body runs before the test. For 305: 5 at x - 11, 0 at x - 22, 3
     * at x - 33.
     */
    void drawscore1(Graphics g, int x, int y, int score) {
        do {
            x -= 11;
            setClipImage(g, x, y, numimg, 9 * (score % 10), 0, 9, 13);
        } while ((score /= 10) != 0);
    }

    /**
     * Always six digits with leading zeros, the ones digit at x itself: 305 is drawn as 000305
     * from x - 55 to x.
     */
    void drawscore2(Graphics g, int x, int y, int score) {
        for (int i = 0; i < 6; i++) {
            setClipImage(g, x - 11 * i, y, numimg, 9 * (score % 10), 0, 9, 13);
            score /= 10;
        }
    }

    /**
     * Draws the width by height region of img starting at (ix, iy) at (x, y) by clipping to the
     * target box and offsetting the whole image; ballimg frame 2 is ix = 56. The clip is reset to
     * the full screen so later draws are not cut.
     */
    public void setClipImage(Graphics g, int x, int y, Image img, int ix, int iy, int width, int height) {
        g.setClip(x, y, width, height);
        g.drawImage(img, x - ix, y - iy, 0);
        g.setClip(0, 0, WD, HI);
    }

    /**
     * The remainder lies strictly between -x and x, so the absolute value is 0 to x - 1; for 5 it
     * gives 0 to 4.
     */
    public int Random(int x) {
        return Math.abs(rand.nextInt() % x);
    }

    /**
     * When the canvas is hidden, showmenu is set and a playing track is stopped.
     */
    public void hideNotify() {
        gt.showmenu = true;
        activeBKSound(2);
    }

    /**
     * Every showing overwrites the state: the first lands on the title screen, and each later one,
     * including return from the about or help canvas or from being hidden mid-round, lands on the
     * menu.
     */
    public void showNotify() {
        if (gamepause && isover > 0)
            gamepause = false;
        gt.showmenu = false;
        if (titleShown == 0) {
            gamestate = TITLE;
            titleShown = 1;
        } else gamestate = COVER2;
    }

    /**
     * m = 0 means the ball is ball[0] and m = 1 means it is balldown[0]. When isaddballup is set,
     * that ball first goes into the first free ballup slot with speed code k; for m = 0 the queue
     * then shifts left and a new row is appended.
     */
    void addball(int m, int k) {
        int i;
        if (isaddballup) {
            for (i = 0; i < 6; i++) {
                if (ballup[i][0] == -1) {
                    if (m == 0) ballup[i][0] = ball[0];
                    else ballup[i][0] = balldown[0][0];
                    ballup[i][1] = k;
                    break;
                }
            }
            isaddballup = false;
        }
        // For m = 1 the falling queue is untouched; the caller removes the ball from balldown.
        if (m == 1) return;
        for (i = 0; i < 5; i++) ball[i] = ball[i + 1];
        // On Easy with ball [0..5] the shift gives [1,2,3,4,5,5], ball[5] becomes 6 and row 6 is
        // placed 91 pixels above row 5. Gaps of 91, 90 and 84 at steps 7, 10 and 14 space balls
        // 13, 9 and 6 frames apart. Once isaddball is false each shift pulls in -1, so the queue
        // empties.
        if (isaddball) {
            ball[5]++;
            switch (level) {
                case Easy:
                    d1.data[ball[5]][1] = d1.data[ball[4]][1] - 91;
                    break;
                case Normal:
                    d1.data[ball[5]][1] = d1.data[ball[4]][1] - 90;
                    break;
                case Hard:
                    d1.data[ball[5]][1] = d1.data[ball[4]][1] - 84;
                    break;
            }
        } else ball[5] = -1;
    }

    /**
     * Drops slot 0 by shifting the rest forward and clearing slot 5.
     */
    void Updataballdown() {
        for (int i = 0; i < 5; i++) {
            balldown[i][0] = balldown[i + 1][0];
            balldown[i][1] = balldown[i + 1][1];
        }
        balldown[5][0] = -1;
        balldown[5][1] = 0;
    }

    /**
     * m = 0 puts ball[0] into the first empty slot with a fresh bounce. Otherwise slot 0 was
     * struck again: the others move forward and it goes back in after the occupied ones with phase
     * 0, so [A, B, empty...] becomes [B, A, empty...].
     */
    void addballdown(int m) {
        int i;
        if (m == 0) {
            for (i = 0; i < 6; i++) {
                if (balldown[i][0] == -1) {
                    balldown[i][0] = ball[0];
                    balldown[i][1] = 0;
                    break;
                }
            }
        } else {
            int m2 = balldown[0][0];
            int count = 0;
            for (i = 1; i < 6; i++) {
                if (balldown[i][0] != -1) count++;
                balldown[i - 1][0] = balldown[i][0];
                balldown[i - 1][1] = balldown[i][1];
            }
            balldown[count][0] = m2;
            balldown[count][1] = 0;
        }
    }

    /**
     * Judges the pending key against the front bouncing ball and then the front falling ball; a
     * press whose colour does not match, or whose ball is outside the window, changes nothing.
     */
    void Compare(Graphics g, byte key) {
        byte n = 0, m = 0;
        int m3;
        // A press counts only while y - step lies in (83, 111]. A ball with y > 111 + step is past
        // that window and is counted as a miss in drawGaming.
        if (balldown[0][0] >= 0 && d1.data[balldown[0][0]][2] == key && d1.data[balldown[0][0]][1] - step > 83 && d1.data[balldown[0][0]][1] - step <= 111) {
            // The lower the ball in the window, the better. On Easy, y - step in (83, 90] is good,
            // (90, 97] is good and sends the ball up at speed 1, and (97, 111] is great and sends
            // it up at speed 2. Normal uses 91 and 101; Hard has no plain good, only good-and-up
            // to 97 and great beyond.
            switch (level) {
                case Easy:
                    if (d1.data[balldown[0][0]][1] - step <= 90)
                        n = 1;
                    else if ((d1.data[balldown[0][0]][1] - step > 90) && (d1.data[balldown[0][0]][1] - step <= 97)) {
                        n = 1;
                        m = 1;
                    } else
                        m = 2;
                    break;
                case Normal:
                    if (d1.data[balldown[0][0]][1] - step <= 91)
                        n = 1;
                    else if ((d1.data[balldown[0][0]][1] - step > 91) && (d1.data[balldown[0][0]][1] - step <= 101)) {
                        n = 1;
                        m = 1;
                    } else
                        m = 2;
                    break;
                case Hard:
                    if ((d1.data[balldown[0][0]][1] - step <= 97)) {
                        n = 1;
                        m = 1;
                    } else
                        m = 2;
                    break;
            }
            // A good resets the combo and scores 2000. A great raises the combo and scores 3000
            // times it below ten, so three greats in a row give 3000, 6000 and 9000, and 5000 each
            // from the tenth on.
            if (n != 0) {
                message = 2;
                messagetime = 0;
                Numcombo = 0;
                score += 2000;
                Numgoods++;
            } else {
                if (Numcombo == 0)
                    message = 3;
                else
                    message = 4;
                messagetime = 0;
                Numcombo++;
                Numgreats++;
                if (Numcombo < 10)
                    score += 3000 * Numcombo;
                else
                    score += 5000;
            }
            // x / 38 picks the dieturn row, whose strike animation is drawn at 11 + 38 * row, and
            // a coin flip picks its frame order.
            m3 = d1.data[balldown[0][0]][0] / 38;
            dieturn[m3][0] = 1;
            if (Random(10) < 5) {
                dieturn[m3][1] = 1;
                dieturn[m3][2] = 3;
            } else {
                dieturn[m3][1] = 0;
                dieturn[m3][2] = 0;
            }
            // Sent up (m > 0), the ball moves to ballup and leaves balldown; graded plain good, it
            // restarts its bounce at the back of balldown.
            if (m > 0) {
                isaddballup = true;
                addball(1, m);
                Updataballdown();
            } else
                addballdown(1);
        }
        if (ball[0] >= 0 && d1.data[ball[0]][2] == key && d1.data[ball[0]][1] - step > 83 && d1.data[ball[0]][1] - step <= 111) {
            // Reset because the block above may already have set them this frame.
            n = 0;
            m = 0;
            switch (level) {
                case Easy:
                    if (d1.data[ball[0]][1] - step <= 90)
                        n = 1;
                    else if ((d1.data[ball[0]][1] - step > 90) && (d1.data[ball[0]][1] - step <= 97)) {
                        n = 1;
                        m = 1;
                    } else
                        m = 2;
                    break;
                case Normal:
                    if (d1.data[ball[0]][1] - step <= 91)
                        n = 1;
                    else if ((d1.data[ball[0]][1] - step > 91) && (d1.data[ball[0]][1] - step <= 101)) {
                        n = 1;
                        m = 1;
                    } else
                        m = 2;
                    break;
                case Hard:
                    if ((d1.data[ball[0]][1] - step <= 97)) {
                        n = 1;
                        m = 1;
                    } else
                        m = 2;
                    break;
            }
            if (n != 0) {
                message = 2;
                messagetime = 0;
                Numcombo = 0;
                score += 2000;
                Numgoods++;
            } else {
                if (Numcombo == 0)
                    message = 3;
                else
                    message = 4;
                messagetime = 0;
                Numcombo++;
                Numgreats++;
                if (Numcombo < 10)
                    score += 3000 * Numcombo;
                else
                    score += 5000;
            }
            m3 = d1.data[ball[0]][0] / 38;
            dieturn[m3][0] = 1;
            if (Random(10) < 5) {
                dieturn[m3][1] = 1;
                dieturn[m3][2] = 3;
            } else {
                dieturn[m3][1] = 0;
                dieturn[m3][2] = 0;
            }
            // Order matters: addballdown and the ballup copy in addball both read ball[0] before
            // addball shifts the queue.
            if (m > 0)
                isaddballup = true;
            else
                addballdown(0);
            addball(0, m);
        }
    }

    /**
     * Resets every per-round field and restores the falling queue to rows 0 to 5 with empty ballup
     * and balldown; it also sets gamestate to TITLE, so callers that start play set GAMING after
     * it.
     */
    void Init1() {
        WD = 176;
        HI = 204;
        score = 0;
        gamestate = TITLE;
        gametime = 0;
        key = -1;
        message = 0;
        messagetime = 0;
        menuselect = 0;
        color = 0;
        gamepause = false;
        isover = 0;
        ispassed = false;
        timexx = 0;
        flagstar = true;
        starnum = 0;
        fenmu = 0;
        goodx = 0;
        lossx = 0;
        greatx = 0;
        Numlossed = 0;
        Numgoods = 0;
        Numgreats = 0;
        Numcombo = 0;
        clock = 0;
        isaddball = true;
        isaddballup = false;
        dieturn = null;
        dieturn = new byte[4][3];
        for (int i = 0; i < 6; i++) {
            ball[i] = i;
            ballup[i][0] = -1;
            ballup[i][1] = 0;
            balldown[i][0] = -1;
            balldown[i][1] = 0;
        }
    }

    /**
     * Must follow Init1, which leaves lives and step alone; without it a round would keep the last
     * values and the d1 rows whose y values the previous round moved.
     */
    void Init2() {
        switch (level) {
            case (Easy):
                lifeball1 = 5;
                lifeball2 = 5;
                step = 7;
                break;
            case (Normal):
                lifeball1 = 4;
                lifeball2 = 4;
                step = 10;
                break;
            case (Hard):
                lifeball1 = 3;
                lifeball2 = 3;
                step = 14;
                break;
        }
        d1.Init1(level);
    }

    /**
     * Asks the device to open a web address through the MIDlet's platformRequest; the printed
     * result is true when the MIDlet has to exit before the request proceeds, and failures are
     * ignored.
     */
    public void ConnURL() {
        try {
            boolean ret =
                    dj.platformRequest("http://203.0.113.1/game/mballn60.asp");
            System.out.println(ret);
        } catch (Exception e) {
        }
    }

    /**
     * backKey acts as back/exit and selectKey as select. -5 is also accepted as select on the title
     * and menu screens.
     */
    public void keyPressed(int keyCode) {
        // Softkeys are handled first; states that return here skip the direction mapping below.
        switch (gamestate) {
            case TITLE:
                if (keyCode == backKey) {
                    DJ.quitApp();
                } else if ((keyCode == selectKey) || (keyCode == -5)) {
                    gamestate = COVER2;
                }
                break;
            case SETTING:
                if (keyCode == selectKey) {
                    soundselect = (byte) ((soundselect == 0) ? 1 : 0);
                    try {
                        WriteRecord2();
                    } catch (Exception e) {
                        soundselect = (byte) ((soundselect == 0) ? 1 : 0);
                        e.printStackTrace();
                    }
                    return;
                } else if (keyCode == backKey) {
                    gamestate = COVER2;
                    return;
                }
                break;
            case TOP10:
                if (keyCode == backKey) {
                    gamestate = COVER2;
                    return;
                }
                break;
            case SELECTLEVEL:
                if (keyCode == backKey) {
                    gamestate = COVER2;
                    return;
                } else if (keyCode == selectKey) {
                    setStart();
                    return;
                }
                break;
            case COVER2:
                if (keyCode == backKey) {
                    gamestate = TITLE;
                    break;
                } else if ((keyCode == selectKey) || (keyCode == -5)) {
                    // Items in display order; help and about replace this canvas on the display
                    // with their own, and the last item opens the web address.
                    switch (menuselect) {
                        case 0:
                            gamestate = SELECTLEVEL;
                            break;
                        case 1:
                            gamestate = SETTING;
                            break;
                        case 2:
                            color = 0;
                            gamestate = TOP10;
                            break;
                        case 3:
                            gamestate = INSTRUCTIONS;
                            Display.getDisplay(DJ.instance).setCurrent(new InstructionsScreen(this, this));
                            break;
                        case 4:
                            gamestate = ABOUT;
                            Display.getDisplay(DJ.instance).setCurrent(new AboutScreen(this, this));
                            break;
                        case 5: //连接WAP
                            ConnURL();
                            break;
                    }
                    break;
                }
                break;
            case GAMERESULT:
                if (keyCode == backKey) {
                    gamestate = TITLE;
                    return;
                } else if (keyCode == selectKey) {
                    // A passing round on Easy or Normal moves level up to the newly unlocked
                    // GetLevel before replaying; Hard, or a failed round, replays the same level.
                    if (level == Hard) {
                        Init1();
                        Init2();
                        gamestate = GAMING;
                        if (soundselect == 1) activeBKSound(0);
                    } else {
                        if (ispassed) level = GetLevel;
                        Init1();
                        Init2();
                        gamestate = GAMING;
                        if (soundselect == 1) activeBKSound(0);
                    }
                    return;
                }
                break;
            case GAMING:
                // Back and select act only while the round is live: back leaves to the menu and
                // releases the music, select releases it and restarts the round from scratch.
                if (keyCode == backKey) {
                    if (isover == 0) {
                        gamestate = COVER2;
                        if (soundselect == 1) activeBKSound(3);
                        return;
                    }
                } else if (keyCode == selectKey) {
                    if (isover == 0) {
                        if (soundselect == 1) activeBKSound(3);
                        setStart();
                        return;
                    }
                }
        }
        // On the menu UP and DOWN wrap the selection, on level select LEFT and RIGHT wrap level
        // between Easy and GetLevel, and in play they set key to a colour code, LEFT 0, DOWN 1, UP
        // 2, RIGHT 3, which Compare matches against a ball's third data field.
        switch (myGameAction(keyCode)) {
            case Canvas.UP:
                if (gamestate == COVER2)
                    menuselect = (byte) ((menuselect == 0) ? 5 : menuselect - 1);
                else if (gamestate == GAMING && !gamepause)
                    key = 2;
                break;
            case Canvas.LEFT:
                if (gamestate == SELECTLEVEL)
                    level = (byte) ((level == Easy) ? GetLevel : level - 1);
                else if (gamestate == GAMING && !gamepause)
                    key = 0;
                break;
            case Canvas.RIGHT:
                if (gamestate == SELECTLEVEL)
                    level = (byte) ((level == GetLevel) ? Easy : level + 1);
                else if (gamestate == GAMING && !gamepause)
                    key = 3;
                break;
            case Canvas.DOWN:
                if (gamestate == COVER2)
                    menuselect = (byte) ((menuselect == 5) ? 0 : menuselect + 1);
                else if (gamestate == GAMING && !gamepause)
                    key = 1;
                break;
        }
    }

    /**
     * Starts a round on the current level with fresh state and, with sound on, a new music player.
     */
    void setStart() {
        Init1();
        Init2();
        gamestate = GAMING;
        if (soundselect == 1) activeBKSound(0);
    }

    /**
     * Codes 50, 52, 53, 54 and 56 are the MIDP number keys 2, 4, 5, 6 and 8, mapped to directions
     * and fire before the device's own game-action mapping is consulted.
     */
    public int myGameAction(int keyCode) {
        if (keyCode == 50)
            return Canvas.UP;
        if (keyCode == 56)
            return Canvas.DOWN;
        if (keyCode == 52)
            return Canvas.LEFT;
        if (keyCode == 54)
            return Canvas.RIGHT;
        if (keyCode == 53)
            return Canvas.FIRE;
        return getGameAction(keyCode);
    }

    /**
     * Stores a better score for the played level and, on Easy or Normal, unlocks the next level
     * when greats reach nine tenths of judged balls: 9 of 10 passes, 17 of 19 (8 after integer
     * division) does not. Passing counts only on the highest unlocked level, and the store is
     * rewritten only if something changed.
     */
    void WriteRecord1() {
        boolean flag = false;
        if (level == Easy) {
            if (highscore[0] < score) {
                highscore[0] = score;
                flag = true;
            }
            if (GetLevel == Easy && (10 * Numgreats / fenmu) >= 9) {
                GetLevel = Normal;
                ispassed = true;
                flag = true;
            }
        } else if (level == Normal) {
            if (highscore[1] < score) {
                highscore[1] = score;
                flag = true;
            }
            if (GetLevel == Normal && (10 * Numgreats / fenmu) >= 9) {
                GetLevel = Hard;
                ispassed = true;
                flag = true;
            }
        } else if (level == Hard) {
            if (highscore[2] < score) {
                highscore[2] = score;
                flag = true;
            }
        }
        if (flag) WriteRecord2();
    }

    /**
     * The 14-byte record holds the three high scores as big-endian four-byte ints, then GetLevel,
     * then the sound flag. It overwrites record 1 of a store opened without creating it; errors
     * are printed.
     */
    void WriteRecord2() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("dance", false);
            final byte[] record = new byte[14];
            record[0] = (byte) (highscore[0] >> 24);
            record[1] = (byte) (highscore[0] >> 16);
            record[2] = (byte) (highscore[0] >> 8);
            record[3] = (byte) highscore[0];
            record[4] = (byte) (highscore[1] >> 24);
            record[5] = (byte) (highscore[1] >> 16);
            record[6] = (byte) (highscore[1] >> 8);
            record[7] = (byte) highscore[1];
            record[8] = (byte) (highscore[2] >> 24);
            record[9] = (byte) (highscore[2] >> 16);
            record[10] = (byte) (highscore[2] >> 8);
            record[11] = (byte) highscore[2];
            record[12] = GetLevel;
            record[13] = soundselect;
            rs.setRecord(1, record, 0, record.length);
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sound commands: 0 starts a new MIDI player, 1 resumes, 2 stops a playing one, 3 frees and
     * drops it. None of them acts while sound is off.
     */
    void activeBKSound(int i) {
        if (soundselect == 0) return;
        try {
            switch (i) {
                case 0:
                    // The player is realized and prefetched before start so that playback begins
                    // without further loading. A player left from an earlier round is closed first.
                    if (sp != null) sp.close();
                    sp = Manager.createPlayer(getClass().getResourceAsStream("/1.mid"), "audio/midi");
                    sp.realize();
                    sp.prefetch();
                    sp.start();
                    break;
                case 1:
                    if (sp != null) sp.start();
                    break;
                case 2:
                    if (sp != null && sp.getState() == Player.STARTED)
                        sp.stop();
                    break;
                case 3:
                    if (sp != null) {
                        sp.deallocate();
                        sp.close();
                        sp = null;
                        System.gc();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static about page on its own canvas; back sets the main canvas to the menu state and makes
     * it current. The caller passes the main canvas as both screen and scr.
     */
    static class AboutScreen extends Canvas {
        Screen scr;
        private final Screen screen;

        public AboutScreen(Screen screen, Screen s) {
            this.screen = screen;
            scr = s;
            setFullScreenMode(true);
        }

        public void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screen.WD, screen.HI);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0x00FFFF);
            g.fillRect(0, 0, screen.WD, 20);
            g.setColor(128, 128, 128);
            g.drawLine(0, 20, screen.WD, 20);
            g.setColor(0);
            g.drawString("关于", screen.WD / 2, 1, Graphics.TOP | Graphics.HCENTER);
            g.drawString("名称:音乐足球-波斯猫", 3, 30, Graphics.TOP | Graphics.LEFT);
            g.drawString("版本:1.0", 3, 50, Graphics.TOP | Graphics.LEFT);
            g.drawString("厂商:ACME CO.,LTD.", 3, 70, Graphics.TOP | Graphics.LEFT);
            g.drawString("版权:\u00a9 ACME CO.,LTD.", 3, 90, Graphics.TOP | Graphics.LEFT);
            g.drawString("网址:www.acme.example", 3, 110, Graphics.TOP | Graphics.LEFT);
            g.drawString("安装后：63KB", 3, 130, Graphics.TOP | Graphics.LEFT);
            g.drawString("安装前：63KB", 3, 150, Graphics.TOP | Graphics.LEFT);
            g.drawString("返回", 142, 180, Graphics.TOP | Graphics.LEFT);
        }

        public void keyPressed(int keyCode) {
            if (keyCode == scr.backKey) {
                scr.gamestate = COVER2;
                Display.getDisplay(DJ.instance).setCurrent(scr);
            }
        }
    }

    /**
     * Help text paged across six pages by select: 0 to 4 have their own branches and 5 falls to
     * the last one; select and DOWN go forward and UP goes back, wrapping at both ends.
     */
    static class InstructionsScreen extends Canvas {
        Screen scr;
        byte select;
        private final Screen screen;

        public InstructionsScreen(Screen screen, Screen s) {
            this.screen = screen;
            scr = s;
            select = 0;
            setFullScreenMode(true);
        }

        public void paint(Graphics g) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, screen.WD, screen.HI);
            g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.setColor(0x00FFFF);
            g.fillRect(0, 0, screen.WD, 20);
            g.setColor(128, 128, 128);
            g.drawLine(0, 20, screen.WD, 20);
            g.setColor(0);
            g.drawString("游戏帮助", screen.WD / 2, 1, Graphics.TOP | Graphics.HCENTER);
            if (select == 0) {
                g.drawString("游戏描述:", screen.bt, 30, Graphics.TOP | Graphics.LEFT);
                g.drawString("这是一款精美的音乐足", screen.bt, 50, Graphics.TOP | Graphics.LEFT);
                g.drawString("球游戏.随着优美的乐曲", screen.bt, 70, Graphics.TOP | Graphics.LEFT);
                g.drawString(",迅速准确地扑出飞面而", screen.bt, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("来的彩色足球.给您带来", screen.bt, 110, Graphics.TOP | Graphics.LEFT);
                g.drawString("视听享受的同时,又锻炼", screen.bt, 130, Graphics.TOP | Graphics.LEFT);
                g.drawString("了您的脑筋和手指.", screen.bt, 150, Graphics.TOP | Graphics.LEFT);
            } else if (select == 1) {
                g.drawString("游戏使用规则:", screen.bt, 30, Graphics.TOP | Graphics.LEFT);
                g.drawString("开始守门吧!屏幕的左下", screen.bt, 50, Graphics.TOP | Graphics.LEFT);
                g.drawString("方,有两排黑白相间的能", screen.bt, 70, Graphics.TOP | Graphics.LEFT);
                g.drawString("量球.能量球的数量随着", screen.bt, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("级别提高而减少.随着音", screen.bt, 110, Graphics.TOP | Graphics.LEFT);
                g.drawString("乐,不断有彩色足球落下", screen.bt, 130, Graphics.TOP | Graphics.LEFT);
                g.drawString(",若你错扑了一个彩球,能", screen.bt, 150, Graphics.TOP | Graphics.LEFT);
            } else if (select == 2) {
                g.drawString("量球就会减少一个.当能", screen.bt, 30, Graphics.TOP | Graphics.LEFT);
                g.drawString("量球消失时,游戏将自动", screen.bt, 50, Graphics.TOP | Graphics.LEFT);
                g.drawString("结束。", screen.bt, 70, Graphics.TOP | Graphics.LEFT);
                g.drawString("游戏分为易、中、难3", screen.bt, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("个级别,每通过一级后才", screen.bt, 110, Graphics.TOP | Graphics.LEFT);
                g.drawString("可进入更高一级,在统计", screen.bt, 130, Graphics.TOP | Graphics.LEFT);
                g.drawString("画面如果有8个以上的奖", screen.bt, 150, Graphics.TOP | Graphics.LEFT);
            } else if (select == 3) {
                g.drawString("杯高亮显示,才可以升级.", screen.bt, 30, Graphics.TOP | Graphics.LEFT);
                g.drawString("游戏操作方法:", screen.bt, 70, Graphics.TOP | Graphics.LEFT);
                g.drawString("四方向键左或数字4键", screen.bt, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("，对应绿色的足球。", screen.bt, 110, Graphics.TOP | Graphics.LEFT);
                g.drawString("四方向键下或数字8键", screen.bt, 130, Graphics.TOP | Graphics.LEFT);
                g.drawString("，对应紫色的足球。", screen.bt, 150, Graphics.TOP | Graphics.LEFT);
            } else if (select == 4) {
                g.drawString("四方向键上或数字2键", screen.bt, 30, Graphics.TOP | Graphics.LEFT);
                g.drawString("，对应黄色的足球。", screen.bt, 50, Graphics.TOP | Graphics.LEFT);
                g.drawString("四方向键右或数字6键", screen.bt, 70, Graphics.TOP | Graphics.LEFT);
                g.drawString("，对应红色的足球。", screen.bt, 90, Graphics.TOP | Graphics.LEFT);
                g.drawString("联系我们:", screen.bt, 130, Graphics.TOP | Graphics.LEFT);
                g.drawString("客服电话:010-12345678", screen.bt, 150, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawString("客服E-MAIL:", screen.bt, 30, Graphics.TOP | Graphics.LEFT);
                g.drawString("support@acme.example", screen.bt, 50, Graphics.TOP | Graphics.LEFT);
            }
            g.drawString("返回", 142, 180, Graphics.TOP | Graphics.LEFT);
            g.drawString("更多", 3, 180, Graphics.TOP | Graphics.LEFT);
        }

        public void keyPressed(int keyCode) {
            if (keyCode == scr.backKey) {
                scr.gamestate = COVER2;
                Display.getDisplay(DJ.instance).setCurrent(scr);
                return;
            } else if (keyCode == scr.selectKey) {
                select = (byte) ((select == 5) ? 0 : select + 1);
                repaint();
                // serviceRepaints makes the new page paint before the key handler returns.
                serviceRepaints();
                return;
            }
            switch (getGameAction(keyCode)) {
                case Canvas.UP:
                    select = (byte) ((select == 0) ? 5 : select - 1);
                    break;
                case Canvas.DOWN:
                    select = (byte) ((select == 5) ? 0 : select + 1);
                    break;
            }
            repaint();
            serviceRepaints();
        }
    }
}
