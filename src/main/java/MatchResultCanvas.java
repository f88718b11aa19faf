/*
 * Shows four compatibility bars (intellectual, physical, emotional, overall) for a chosen date
 * against matchmaker.birthDate. setDate turns the day difference into one percentage per cycle
 * length (33, 23 and 28) plus their average. start launches a thread that raises progress from 0
 * to 100, so each bar grows until it reaches its own value. paint draws the static layout only
 * after a background reset, then redraws just the bars and numbers, relying on earlier pixels
 * staying on screen.
 */
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MatchResultCanvas extends Canvas implements Runnable {
    public Matchmaker matchmaker;

    public int width, height;

    public int days;
    private Image barEmpty;
    private Image barPhysical;
    private Image barIntellectual;
    private Image barEmotional;
    private Image barOverall;
    /**
     * Starts at 100, so a paint before start() shows the final values; run resets it to 0.
     */
    private int progress = 100;
    private int emotionalPercent;
    private int physicalPercent;
    private int intellectualPercent;
    private int overallPercent;
    private String message = "";
    /**
     * False means the next paint must clear the screen and draw the header, message and labels.
     * paint sets it to true at the end; setDate, setMessage and showNotify set it back to false.
     */
    private boolean backgroundDrawn = false;
    private Image headerImage = null;


    public MatchResultCanvas(Matchmaker matchmaker) {
        this.matchmaker = matchmaker;
        width = getWidth();
        height = getHeight();
        backgroundDrawn = false;
        try {
            barEmpty = Image.createImage("/bar_empty.png");
            barPhysical = Image.createImage("/bar_p.png");
            barIntellectual = Image.createImage("/bar_i.png");
            barEmotional = Image.createImage("/bar_e.png");
            barOverall = Image.createImage("/bar_o.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setHeaderImage(Image h) {
        headerImage = h;
    }

    public final void start() {
        new Thread(this).start();
    }

    /**
     * Steps of 2 every 20 ms give 51 frames from 0 to 100. The wait inside synchronized(this)
     * serves as the pause.
     */
    public final void run() {
        progress = 0;
        synchronized (this) {
            while (progress <= 100) {
                try {
                    repaint();
                    serviceRepaints();
                    wait(20);
                    progress += 2;
                } catch (InterruptedException e) {
                }
            }
        }
    }


    /**
     * Overall is the integer mean of the three values; for example, 100, 50 and 75 give 225 / 3 =
     * 75.
     */
    public final void setDate(Date d) {
        days = (int) Matchmaker.daysBetween(d, matchmaker.birthDate);
        emotionalPercent = percentFor(28);
        physicalPercent = percentFor(23);
        intellectualPercent = percentFor(33);
        overallPercent =
                (emotionalPercent + physicalPercent + intellectualPercent) / 3;
        backgroundDrawn = false;
    }

    public final void setMessage(String msg) {
        message = msg;
        backgroundDrawn = false;
    }

    public final void paint(Graphics g) {
        int y = 6;
        int barY;
        int percent, barX;


        g.setColor(0xffffff);

        if (backgroundDrawn == false) {
            g.fillRect(0, 0, width, height);

            if (headerImage != null) {
                g.drawImage(headerImage, width - headerImage.getWidth(), 0,
                            Graphics.TOP | Graphics.LEFT);
            }
        }

        barX = (width - barEmpty.getWidth()) >> 1;

        if (message.length() > 0) {
            if (backgroundDrawn == false) {
                matchmaker.font.
                        drawString(g, message,
                                        (width - matchmaker.font.stringWidth(message)) >>
                                        1, y);
            }

            // Moves y past one text line, 2 px of spacing and the 1 px line, draws the separator,
            // then leaves 8 px. With no message a fixed 20 px gap is used instead.
            y += matchmaker.font.getGlyphHeight() + 2 + 1; //text + space + line;
            g.setColor(0x000000);
            g.drawLine(0, y, width, y); // draw line
            y += 8;
        } else {
            y += 20;

        }


        if (backgroundDrawn == false) {
            matchmaker.font.drawString(g, "Intellectual Match", barX, y);
        }
        barY = y + matchmaker.font.getGlyphHeight() + 2;
        // Each bar shows the smaller of progress and its target, so it stops growing at its own
        // value while the others keep going.
        percent = ((progress < intellectualPercent) ? progress :
                   intellectualPercent);

        // Drawing the empty frame first covers the previous frame's fill and percentage text, so
        // skipping the static background leaves no stale numbers inside the bar.
        g.drawImage(barEmpty, barX, barY, Graphics.TOP | Graphics.LEFT);
        // The coloured bar image is drawn whole, but the clip limits it to barWidth(percent)
        // pixels starting one pixel inside the frame. The clip is then reset to the full canvas.
        g.setClip(barX + 1, barY + 1, barWidth(percent),
                  barIntellectual.getHeight());
        g.drawImage(barIntellectual, barX + 1, barY + 1,
                    Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, width, height);
        // Centres the percentage over the bar (half the bar image width minus half the text width)
        // and places it 3 px below the bar's top.
        matchmaker.font.
                drawString(g, Integer.toString(percent) + "%",
                                barX + (barIntellectual.getWidth() / 2) -
                                (matchmaker.font.
                                 stringWidth(Integer.toString(percent) +
                                             "%") / 2),
                                barY + 3);

        // The next label starts 8 px below the bar frame, and its bar sits one glyph height + 2
        // below the label; this spacing repeats for every bar.
        y = barY + barEmpty.getHeight() + 8;
        if (backgroundDrawn == false) {
            matchmaker.font.drawString(g, "Physical Match", barX, y);
        }
        barY = y + matchmaker.font.getGlyphHeight() + 2;
        percent = ((progress < physicalPercent) ? progress : physicalPercent);


        g.drawImage(barEmpty, barX, barY, Graphics.TOP | Graphics.LEFT);
        g.setClip(barX + 1, barY + 1, barWidth(percent),
                  barPhysical.getHeight());
        g.drawImage(barPhysical, barX + 1, barY + 1,
                    Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, width, height);
        matchmaker.font.
                drawString(g, Integer.toString(percent) + "%",
                                barX + (barIntellectual.getWidth() / 2) -
                                (matchmaker.font.
                                 stringWidth(Integer.toString(percent) +
                                             "%") / 2),
                                barY + 3);


        y = barY + barEmpty.getHeight() + 8;
        if (backgroundDrawn == false) {
            matchmaker.font.drawString(g, "Emotional Match", barX, y);
        }
        barY = y + matchmaker.font.getGlyphHeight() + 2;
        percent = ((progress < emotionalPercent) ? progress : emotionalPercent);

        g.drawImage(barEmpty, barX, barY, Graphics.TOP | Graphics.LEFT);
        g.setClip(barX + 1, barY + 1, barWidth(percent),
                  barEmotional.getHeight());
        g.drawImage(barEmotional, barX + 1, barY + 1,
                    Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, width, height);


        matchmaker.font.
                drawString(g, Integer.toString(percent) + "%",
                                barX + (barIntellectual.getWidth() / 2) -
                                (matchmaker.font.
                                 stringWidth(Integer.toString(percent) +
                                             "%") / 2),
                                barY + 3);
        y = barY + barEmpty.getHeight() + 8;
        if (backgroundDrawn == false) {
            matchmaker.font.drawString(g, "Overall Match", barX, y);
        }
        barY = y + matchmaker.font.getGlyphHeight() + 2;
        percent = ((progress < overallPercent) ? progress : overallPercent);

        g.drawImage(barEmpty, barX, barY, Graphics.TOP | Graphics.LEFT);
        g.setClip(barX + 1, barY + 1, barWidth(percent),
                  barOverall.getHeight());
        g.drawImage(barOverall, barX + 1, barY + 1,
                    Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, width, height);


        matchmaker.font.
                drawString(g, Integer.toString(percent) + "%",
                                barX + (barOverall.getWidth() / 2) -
                                (matchmaker.font.
                                 stringWidth(Integer.toString(percent) +
                                             "%") / 2),
                                barY + 3);
        backgroundDrawn = true;
    }

    /**
     * Another screen may have covered the canvas, so the next paint must redraw the full
     * background.
     */
    public final void showNotify() {
        backgroundDrawn = false;
    }

    /**
     * Shifts one copy of the cycle by days % period and counts the sample days where both copies
     * have the same sign, with zero matching either sign. The count is returned as a percentage,
     * rounded down. For example, a days value of 0 or any positive multiple of period gives a
     * shift of 0, so every sample matches and the result is 100.
     */
    private int percentFor(int period) {
        int p2 = days % period;
        int count = 0;
        for (int i = 0; i < period; i++) {
            int ii = SineTable.sine(period, i);
            int pi = SineTable.sine(period, i + p2);
            if ((ii >= 0 && pi >= 0) || (ii <= 0 && pi <= 0)) {
                count++;
            }
        }
        return (count * 100 / period);
    }

    /**
     * Scales percent to the physical bar's pixel width, rounding down: a 120 px bar at 37% gives
     * 4440 / 100 = 44. The same width is used for all four bars.
     */
    private int barWidth(int percent) {
        return (percent * barPhysical.getWidth()) / 100;
    }
}
