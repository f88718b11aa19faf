import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class showing a dialog with a calendar in it.
 */
public final class CalendarCanvas extends Canvas {

    /**
     * Indexed 0..11, the same numbering as Calendar.MONTH.
     */
    private String[] monthNames = {
        "January", "February", "March", "April", "May", "June", "July",         
        "August", "September", "October", "November", "December"
    };

    /**
     * paint() rewrites February from the committed year; handleKey reads whatever paint last set.
     */
    private int[] daysInMonth = {
        31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };
        
    /**
     * year, month and day form the committed date; cursorDay, cursorMonth and cursorYear are the
     * date being browsed in the grid, copied over only on FIRE.
     */
    private int year = 2000;

    private int month = 0;

    private int day = 1;

    private int canvasWidth;
    
    private int canvasHeight; 
    
    private BitmapFont font = null;

    private int yearFieldWidth; 

    private int monthFieldWidth;

    private int cellWidth;

    private int cellHeight;

    private Image leftArrowSelected;

    private Image rightArrowSelected;

    private Image leftArrowUnselected;

    private Image rightArrowUnselected;
    
    /**
     * 0 = year field, 1 = month field, 2 = day grid.
     */
    private int focusField = 0;

    private int cursorDay = 1;

    private int cursorMonth = 0;

    private int cursorYear = 2000;
    
    private String header = "";

    public CalendarCanvas ( BitmapFont fontParam ) {
        // The canvas size is read once; every layout field below derives from it.
        canvasWidth  = getWidth();
        canvasHeight = getHeight(); 
        
        // set misc. variables that depend on dimensions of canvas
        
        // set the font
        font = fontParam;
        
        // set length of year field on screen
        yearFieldWidth = font.stringWidth( "0000" ) + 8;
        
        // set the length of month field on screen
        monthFieldWidth = font.stringWidth( "September" ) + 8;
        
        // set cell width and height
        cellWidth = ( canvasWidth - 20 ) / 7;
        // Five rows share half the canvas height: 320 gives 160 / 5 = 32. Seven columns share the
        // width minus 10-pixel margins: 240 gives 220 / 7 = 31.
        cellHeight = ( canvasHeight / 2 ) / 5;
        if ( cellHeight < font.getGlyphHeight() + 1 ) cellHeight = font.getGlyphHeight() + 1;
        
        // load Year and Month arrow icons
        try {
            leftArrowSelected = Image.createImage("/calendar/leftarrow_selected.png");
            rightArrowSelected = Image.createImage("/calendar/rightarrow_selected.png");
            leftArrowUnselected = Image.createImage("/calendar/leftarrow_unselected.png");
            rightArrowUnselected = Image.createImage("/calendar/rightarrow_unselected.png");
        } catch(Exception e) {
            // Failure is only logged; the arrows stay null and paint() dereferences them.
            e.printStackTrace();
        }
    }
    
    /**
     * Besides drawing, paint normalises state: February follows year % 4, and day is clamped to
     * the committed month's length.
     */
    public final void paint( Graphics g ) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        
        // update february's number of days for leap year
        if ( year % 4 == 0 ) daysInMonth[1] = 29;
            else daysInMonth[1] = 28;

        // make sure the day in daysInMonth is a valid value
        if ( day > daysInMonth[ month ] ) day = daysInMonth[ month ];

        // start painting below the header, if any      
        int startY = 4; 

        // paint a label at the top
        if ( header != null && header.length() > 0 ) {
            // set label background as blue color
            g.setColor( 0x5D9DE4 );
            // With glyphHeight 10, the band is 16 pixels high and startY moves from 4 to 21.
            g.fillRect(0, 0, canvasWidth, 4 + font.getGlyphHeight() + 4 - 2);
            font.drawString(g, header, (canvasWidth - font.stringWidth(header)) >> 1, startY);
            startY += 4 + font.getGlyphHeight() + 3;
        }

        // draw year
        font.drawString(g, Integer.toString( cursorYear ), (canvasWidth - font.stringWidth(Integer.toString(cursorYear)))>>1, startY);
        if ( focusField == 0 ) {
            // Arrows frame a fixed-width field centred on the canvas, not the text. Both left
            // arrows are placed using the unselected image's width, so the two states must be the
            // same size.
            g.drawImage( leftArrowSelected, ((canvasWidth - yearFieldWidth) >>1) - leftArrowUnselected.getWidth(), startY-2, Graphics.LEFT | Graphics.TOP );
            g.drawImage( rightArrowSelected, ((canvasWidth - yearFieldWidth) >>1) + yearFieldWidth, startY-2, Graphics.LEFT | Graphics.TOP);
        } else {
            g.drawImage( leftArrowUnselected, ((canvasWidth - yearFieldWidth) >>1) - leftArrowUnselected.getWidth(), startY-2, Graphics.LEFT | Graphics.TOP );
            g.drawImage( rightArrowUnselected, ((canvasWidth - yearFieldWidth) >>1) + yearFieldWidth, startY-2, Graphics.LEFT | Graphics.TOP );
        }
        startY += 4 + font.getGlyphHeight();

        // draw month
        font.drawString( g, monthNames[cursorMonth], (canvasWidth - font.stringWidth(monthNames[cursorMonth]))>>1, startY );
        if ( focusField == 1 ) {
            g.drawImage( leftArrowSelected, ((canvasWidth - monthFieldWidth) >>1) - leftArrowUnselected.getWidth(), startY-2, Graphics.LEFT | Graphics.TOP );
            g.drawImage( rightArrowSelected, ((canvasWidth - monthFieldWidth) >>1) + monthFieldWidth, startY-2, Graphics.LEFT | Graphics.TOP );
        } else {
            g.drawImage( leftArrowUnselected, ((canvasWidth - monthFieldWidth) >>1) - leftArrowUnselected.getWidth(), startY-2, Graphics.LEFT | Graphics.TOP );
            g.drawImage( rightArrowUnselected, ((canvasWidth - monthFieldWidth) >>1) + monthFieldWidth, startY-2, Graphics.LEFT | Graphics.TOP );
        }
        startY += 4 + font.getGlyphHeight();

        // draw selector box around calendar if selected
        if ( focusField == 2 ) {
            // set color to dark red
            g.setColor( 0xCC0000 );
            // Outlines 7 by 5 cells with 2 pixels to spare on each side, since the grid starts at
            // x = 10.
            g.drawRect( 8, startY-2, 7*cellWidth + 4, 5*cellHeight + 4 );
        }

        // draw days
        g.setColor( 0xcccccc );
        // 35 cells cover up to 31 days. Day 1 is always in the first column, not aligned to a
        // weekday.
        for ( int y = 0; y < 5; y++ ) {
           for ( int x = 0; x < 7; x++ ) {  
               // don't go beyond the last day of the month  
               if ( y*7 + x + 1 > daysInMonth[cursorMonth] ) break;                         

               // fill the square of the selected date
               if ( (y*7+x+1) == day && cursorMonth == month ) {
                   // The committed day is filled only while the browsed month equals its month;
                   // the year is not compared.
                   g.fillRect(10 + x*cellWidth, startY+y*cellHeight, cellWidth, cellHeight);
               }
               
               // draw the square itself
               g.drawRect(10+x*cellWidth, startY+y*cellHeight, cellWidth, cellHeight);

               // draw number of current day inside the square
               font.drawString(g, Integer.toString(y*7+x+1), 12+x*cellWidth, startY+2+y*cellHeight);
           } 
        }

        if ( focusField == 2 ) {
            // draw cursor around selected day
            g.setColor( 0xCC0000 );
            // Day 10 lands in row 1, column 2.
            int y = (cursorDay-1)/7;
            int x=(cursorDay-1)%7;
            g.drawRect( (10)+(x*cellWidth), startY+(y*cellHeight), cellWidth, cellHeight );
            // A second rectangle one pixel outside gives a 2-pixel outline.
            g.drawRect( (10)+(x*cellWidth-1), startY+(y*cellHeight-1), cellWidth+2, cellHeight+2 );
        }
    }

    public final void keyPressed(int keyCode) {
        handleKey(keyCode);
    }
    
    public final void keyRepeated(int keyCode) {
        handleKey(keyCode);
    }

    private void handleKey( int keyCode ) {
        // DOWN moves focus year, then month, then grid. Entering the grid starts the cursor at the
        // committed day and month.
        if ( getGameAction(keyCode) == Canvas.DOWN ) {
            if ( focusField < 2 ) {
                focusField++;
                // if we've entered the calendar, then copy the current values over to the temporary ones            
                if ( focusField == 2 ) {
                    cursorDay = day;
                    cursorMonth = month;
                }
            } else { 
                // move cursor down one week, if possible
                if ( cursorDay + 7 <= daysInMonth[cursorMonth] ) cursorDay += 7;
            }

        } else if ( getGameAction(keyCode) == Canvas.UP ) {
             // UP leaves the grid only from the first week, and it discards the browsed date.
             if ( focusField > 0 && focusField < 2 ) {
                focusField--;
            } else if ( focusField == 2 ) {
                // move the cursor up one week, or out of the calendar
                if ( cursorDay > 7 ) cursorDay -= 7;
                else {
                    cursorDay = day;
                    cursorMonth = month;
                    cursorYear = year;
                focusField -= 1;
                }
            }
        }

        // getGameAction returns a single action, so at most one branch below acts.
        if ( getGameAction(keyCode) == Canvas.RIGHT ) {                    
            if ( focusField == 0 ) {
                // The year and month fields edit the committed date directly; only the grid goes
                // through the cursor and FIRE.
                year++;
                cursorYear = year;
            }
            else if ( focusField == 1 ) {
                month++;
                // Wrapping from December to January leaves the year unchanged.
                if ( month >= monthNames.length ) month = 0;
                cursorMonth = month;
            } else if ( focusField == 2 ) {
                // move the cursor to the next day, wrapping into the next month
                if ( cursorDay < daysInMonth[cursorMonth] ) cursorDay = cursorDay + 1;
                else {
                    cursorMonth++;
                    if ( cursorMonth > 11 ) {
                        cursorMonth = 0;
                        cursorYear++;
                    }
                    cursorDay = 1;
                }
            }
        } else if ( getGameAction(keyCode) == Canvas.LEFT ) {                    
            if ( focusField == 0 ) {
                year--;
                cursorYear = year;
            }
            else if ( focusField == 1 ) {
                month--;
                if ( month < 0 ) month = monthNames.length-1;
                cursorMonth = month;
            } else if ( focusField == 2 ) {
                // move the cursor to the previous day, wrapping into the previous month
                if ( cursorDay > 1 ) cursorDay = cursorDay - 1;
                else {
                    cursorMonth--;
                    if ( cursorMonth < 0 ) {
                        cursorMonth = 11;
                        cursorYear--;
                    }
                    // Lands on the last day of the previous month, for example March 1 back to
                    // February 28 or 29.
                    cursorDay = daysInMonth[cursorMonth];
                }
            }
        }

        // if user selected the date
        if ( getGameAction(keyCode) == Canvas.FIRE && focusField == 2 ) {
            day = cursorDay;
            month = cursorMonth;
            year = cursorYear;
        }

        // Repaints after every key, handled or not.
        repaint();
    }

    /**
     * Method returns date/time for selected calendar field.
     * Note: It's wiser to think of the date returned as date, since the function
     * returns time with the default calendar of midnight.
     */
    public final Date getDate() {
        // Starts from the current time in the default time zone; every time field is zeroed below,
        // so two results for the same date compare equal.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.DAY_OF_MONTH, day);
        // set time of day to 0
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Method sets given date to calendar
     * and sets internal flags
     */
     public final void setDate(Date date)  {
        // No repaint is requested here; the browsed date is reset to the new one.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        month        = cal.get(Calendar.MONTH);
        day          = cal.get(Calendar.DAY_OF_MONTH);
        year         = cal.get(Calendar.YEAR);
        cursorYear   = year;
        cursorDay    = day;
        cursorMonth  = month;
    }

    /**
     * Set header for the label
     * The header is shown above the date.
     */
    public final void setHeader(String newHeader) {
        this.header = newHeader;
    }

    public final void showNotify(  ) {
    }

    public final void hideNotify(  ) {
    }

}
