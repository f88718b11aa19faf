/*
 * Plays a three-pass scanning animation on a Canvas, then passes a randomly chosen advice string
 * to matchmaker.showAdvice. Each time the canvas is shown, showNotify starts a new worker thread.
 * The thread advances a phase counter and a scan position and repaints synchronously about every
 * 30 ms. paint reads those two fields to decide which picture to reveal and which status lines to
 * print. cancel sets a flag that the worker checks before each frame, ending the thread without
 * showing any advice.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoveScanCanvas extends Canvas implements Runnable {
    /**
     * Sixteen advice strings; the array length bounds the random pick in run.
     */
    private String[] results = {
                               "Listen to your heart, and go and give them a kiss!",
                               "You're totally opposite, nows the time to find out if opposites really attract!",
                               "You lucky devil, sparks will fly tonight!",
                               "low compatibility, this doesn't mean a relationship won't work: you just have to work harder",
                               "If you never ask, you'll never know. If you never know, you'll always wonder- 'what if?'",
                               "The signs are there...give it a shot",
                               "Don't be scared to lay your heart on the line",
                               "If you really want to know if this person could be your match, you're just going to have to ask them.",
                               "I'm sure you've heard the phrase 'no guts, no glory.'",
                               "If you want this relationship, then just go for it.",
                               "They could be the one...now's the chance to find out",
                               "Go for it...and have fun!",
                               "I wouldn't put too much hope into this being a lasting relationship...but fun is on the cards",
                               "Just enjoy each moment as it happens, there's a lot in store for you!",
                               "To hang your hope on a dream that most likely won't come true is wasting valuable time and energy",
                               "You enjoy the feeling of butterflies in your stomach and dreams of you two together - it won't last anyway, so enjoy!"
                               };
    private Matchmaker matchmaker;
    /**
     * Pixel position of the scan line within the current phase. It is reset to 0 at the start of
     * each phase and raised by 4 per frame.
     */
    private int scanPos = 0;
    /**
     * Phase 0 sweeps down over white, phase 1 sweeps right, and phase 2 sweeps down again; run
     * leaves it at 3 when finished.
     */
    private int phase = 0;
    private int width, height;
    private Image passImage1, passImage2, passImage3;
    private boolean cancelled = false;
    private BitmapFont font;
    private Random random = new Random();

    public LoveScanCanvas(BitmapFont font, Matchmaker mm) {
        matchmaker = mm;
        width = getWidth();
        height = getHeight();

        this.font = font;
        try {
            passImage1 = Image.createImage("/pass1.png");
            passImage2 = Image.createImage("/pass2.png");
            passImage3 = Image.createImage("/pass3.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The platform calls this each time the canvas becomes visible, so every showing starts a
     * fresh scan thread from phase 0.
     */
    public final void showNotify() {
        startScan();
    }

    private void startScan() {
        cancelled = false;
        new Thread(this).start();
    }


    public final void run() {
        phase = 0;
        // The loops hold this object's monitor so that wait(30) can serve as a pause; wait
        // releases the monitor while it waits.
        synchronized (this) {
            while (phase < 3) {
                scanPos = 0;
                if (phase == 0 || phase == 2) {
                    // Vertical sweep. With a height of 160 the position runs 0, 4, ..., 160,
                    // giving 41 frames of at least 30 ms each, about 1.2 s per pass.
                    while (scanPos <= height) {
                        if (cancelled) {
                            return;
                        }
                        // serviceRepaints blocks until paint has run, so each frame is drawn
                        // before the position advances. An interrupt skips the increment and
                        // repeats the frame.
                        try {
                            repaint();
                            serviceRepaints();
                            wait(30);
                            scanPos += 4;
                        } catch (InterruptedException e) {
                        }
                    }
                } else if (phase == 1) {
                    while (scanPos <= width) {
                        if (cancelled) {
                            return;
                        }
                        try {
                            repaint();
                            serviceRepaints();
                            wait(30);
                            scanPos += 4;
                        } catch (InterruptedException e) {
                        }
                    }
                }
                phase++;
            }
        }
        // Reached only when all three phases finish without cancellation. For example, nextInt()
        // returning -37 gives 37 % 16 = 5, the sixth string.
        matchmaker.showAdvice(results[Math.abs(random.nextInt()) %
                              results.length]);
    }

    public final void cancel() {
        cancelled = true;
    }


// override the Canvas's paint method to draw our outcome

    public final void paint(Graphics g) {
        int line;

        // The background is the picture fully revealed by the previous phase: blank in phase 0,
        // passImage1 in phase 1 and passImage2 in phase 2.
        if (phase == 0) {
            g.setColor(0xffffff);
            g.fillRect(0, 0, width, height);
        } else if (phase == 1) {
            g.drawImage(passImage1, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else if (phase == 2) {
            g.drawImage(passImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(0xf000);
        // Baseline of the bottom status line. Each earlier line sits another font height + 5 px
        // higher, so later phases stack up to four lines.
        line = height - (font.getFontHeight() + 5);
        if (phase == 0) {
            // The line is drawn one pixel past scanPos, and the clip height equals scanPos, so
            // only rows above the line show the next image.
            g.drawLine(0, scanPos + 1, width, scanPos + 1);
            g.setClip(0, 0, width, scanPos);
            g.drawImage(passImage1, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, width, height);
            font.
                    drawString(g, "loveScan v1.33.4", 10,
                                    line - (font.getFontHeight() + 5));
            // Progress is an integer percent of the sweep: scanPos 80 of height 160 prints 50%.
            font.
                    drawString(g,
                                     "/analysing emotion : " + ((scanPos * 100) / height) +
                                     "%", 10, line);


        } else if (phase == 1) {
            g.drawLine(scanPos + 1, 0, scanPos + 1, height);
            g.setClip(0, 0, scanPos, height);
            g.drawImage(passImage2, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, width, height);

            font.drawString(g, "loveScan v1.33.4", 10,
                                  line - (font.getFontHeight() + 5) -
                                  (font.getFontHeight() + 5));
            font.drawString(g, "analysing emotion : done", 10,
                                  line - (font.getFontHeight() + 5));

            font.
                    drawString(g, "scanning physical : " + ((scanPos * 100) / width) +
                                     "%", 10, line);
        } else {
            g.drawLine(0, scanPos + 1, width, scanPos + 1);
            g.setClip(0, 0, width, scanPos);
            g.drawImage(passImage3, 0, 0, Graphics.TOP | Graphics.LEFT);

            font.drawString(g, "loveScan v1.33.4", 10,
                                  line - (font.getFontHeight() + 5) -
                                  (font.getFontHeight() + 5) -
                                  (font.getFontHeight() + 5));
            font.drawString(g, "analysing emotion : done", 10,
                                  line - (font.getFontHeight() + 5) -
                                  (font.getFontHeight() + 5));
            font.drawString(g, "scanning physical : done", 10,
                                  line - (font.getFontHeight() + 5));
            font.
                    drawString(g, "reading intellectual : " + ((scanPos * 100) / height) +
                                     "%", 10, line);
        }
    }

} // end LoveScanCanvas
