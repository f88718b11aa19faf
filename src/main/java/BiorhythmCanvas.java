/*
 * Draws a scrollable biorhythm chart on a canvas. paint clears the area and calls drawHeader for a
 * banner and a date. It then calls one of four draw routines, which plot sine curves for the
 * chosen chartType over a grid whose axis is labelled by drawDayTicks or drawMonthTicks. The
 * curves and the axis share one time base: daysAlive and comparedDays give the curve phase in
 * days, startDate gives the calendar date at the left edge, and range gives how many days span the
 * plotted width. Keys change range through setViewMode or shift all three time values by the same
 * number of days, then repaint. Every text label is drawn with matchmaker.font, so the Matchmaker
 * passed in must carry a font before painting.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas to display biorhythm charts
public final class BiorhythmCanvas extends Canvas
{
	/**
	 * Age in whole days at the chart's reference point; multiplied by 1000 it becomes the phase
	 * passed to SineTable.sine.
	 */
	private long daysAlive;
	/**
	 * Private and changed only by left and right scrolling, so it starts at 0 and then moves in
	 * step with daysAlive.
	 */
	private long comparedDays;
	/**
	 * When true, the single-rhythm charts also draw the comparedDays curve, switching colour every
	 * column so it looks dashed.
	 */
	private boolean showDashes = false;
	
	/**
	 * Number of days spread across the plotted width; toPixelX and the tick spacing both scale by
	 * it. The constructor's 36 matches no case in handleKey, so scrolling does nothing until up or
	 * down sets 8, 32 or 62.
	 */
	private int range;
	/**
	 * Days drawn before the reference day at the left edge; paint and advanceViewMode reset it to
	 * 0 for the three listed ranges.
	 */
	private int dayOffset;
	private int canvasWidth;
	/**
	 * Plot height below the header strip; grid, curves and labels are all placed relative to
	 * topMargin + chartHeight.
	 */
	private int chartHeight;
	private Date startDate;
	/**
	 * Null until setSelectedDate is called; both tick routines check for null before comparing the
	 * cached fields below.
	 */
	private Date selectedDate = null;
	private int selectedDay, selectedMonth, selectedYear;
	
	public static final String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	public static final String[] dayNames = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
	
	public int viewMode = 1; // 0 is an 8 day range
	// 1 is a 32 day range
	// 2 is a 62 day range
	
	public int chartType; // 1 is physical
	// 2 is emotional
	// 0 is intellectual
	// 3 is all three
	
	public int topMargin = 15;
	
	/**
	 * Header images for the intellectual, physical, emotional and combined charts, picked in
	 * drawHeader by chartType 0 to 3.
	 */
	private Image bannerI, bannerP, bannerE, bannerC; 
	
	public Matchmaker matchmaker;

	/**
	 * Width and height are read only here, so later size changes are not picked up. Image loading
	 * errors are printed and swallowed, which leaves those banner fields null.
	 */
	private BiorhythmCanvas(Display display)
	{
		setDaysAlive(0);
		canvasWidth=getWidth();
		chartHeight=getHeight()-topMargin-1;


		range = 36;
		dayOffset = 1;
		
		chartType = 2;
		
		setStartDate(new Date().getTime());
		
		try
		{
			bannerI = Image.createImage("/banner_i.png");
			bannerP = Image.createImage("/banner_p.png");
			bannerE = Image.createImage("/banner_e.png");
			bannerC = Image.createImage("/banner_c.png");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Public entry point; it runs the private constructor first, so matchmaker is still null while
	 * that constructor runs.
	 */
	public BiorhythmCanvas(Display display, Matchmaker m)
	{
		this(display);
		matchmaker = m;
	}

	public final void setDaysAlive(long days)
	{
		daysAlive=days;  
	}
	
	/**
	 * Normalises the mode and updates range at once through advanceViewMode, so out-of-range
	 * values wrap round.
	 */
	public final void setViewMode(int vm)
	{
		viewMode = vm;
		advanceViewMode();
	}
	
	public final void setShowDashes(boolean b)
	{
		showDashes = b;
	}
	
	/**
	 * Stores a new Date; handleKey later changes this object in place when scrolling.
	 */
	public final void setStartDate(long d)
	{
		startDate = new Date(d);
	}
	
	/**
	 * Caches day, month and year so the tick loops can compare calendar fields on each column
	 * without deriving them from selectedDate again.
	 */
	public final void setSelectedDate(long d)
	{
		selectedDate = new Date(d);
		Calendar c = Calendar.getInstance();
		c.setTime(selectedDate);
		this.selectedDay = c.get(Calendar.DAY_OF_MONTH);
		this.selectedMonth = c.get(Calendar.MONTH);
		this.selectedYear = c.get(Calendar.YEAR);
	}

	// -------------------------------------------------------------
	// Paint the chart
	// -------------------------------------------------------------

	public final void paint( Graphics g )
	{
		
		// Fills the background white first, because every draw routine only adds lines on top.
		g.setColor(0x00ffffff);
		g.fillRect(0,0,canvasWidth, chartHeight+topMargin);
		
		// All three listed ranges force a zero offset; any other value, such as the constructor's
		// 36, leaves dayOffset as it is.
		switch(range)
		{
			case 8:
				dayOffset = 0;
				break;
			case 32:
				dayOffset = 0;
				break;
			case 62:
				dayOffset = 0;
				break;
		}
		
		// The header is drawn before the chart; the chart's grid then draws the axis, and the
		// curves are drawn over it.
		drawHeader(g);
		
		switch(chartType)
		{
		case 0:
			drawIntellectual(g);
			break;
		case 1:
			drawPhysical(g);
			break;
		case 2:
			drawEmotional(g);
			break;
		case 3:
			drawAll(g);
			break;
		
		}
	}
	
	/**
	 * Converts a pixel count to thousandths of a day. With range 32 and a 130 pixel canvas,
	 * toPixelX(1000) is 32000/128 = 250, so each column advances a quarter day. Integer division
	 * truncates the result.
	 */
	private int toPixelX(int x)
	{
		return (x * range / (canvasWidth-2));
	}
	
	/**
	 * Plots all three rhythms together, one pixel column at a time from x = 2, stepping each phase
	 * by the same dayWidth so the curves share one time axis.
	 */
	private void drawAll(Graphics graphics)
	{
		int x = 0;
		int y1=-1, y2=-1, y3=-1;
		int lastx1=-1, lasty1=-1,lastx2=-1, lasty2=-1, lastx3=-1, lasty3=-1;
		
		System.out.println("DaysAlive:" + daysAlive);
		
		int dayLength = 1000;
		int dayWidth = toPixelX(dayLength);

		drawGrid(graphics);
		
		// solid lines
		graphics.setStrokeStyle(0);
		
		// Phase in thousandths of a day, matching the 1000-per-day scale of the periods used
		// below.
		long timeOffset = (daysAlive-dayOffset)*dayLength;
		int intellectualPeriod = dayLength * 33;
		
		for (x=2; x<canvasWidth; x++)
		{

			// Each y counts up from just above the baseline: a sine of -100 lands at topMargin +
			// chartHeight - 15 and +100 lands at topMargin + 2.
			y1 = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(28000,timeOffset));
			y2 = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(intellectualPeriod,timeOffset));
			y3 = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(23000,timeOffset));
			
			// On the first column the previous point is seeded with the current one, so the first
			// segment is a dot and not a line from (-1,-1).
			if (lastx1 < 0) 
			{
				lastx1=x;
				lasty1=y1;
				lastx2=x;
				lasty2=y2;
				lastx3=x;
				lasty3=y3;
			}
			
			// Each curve is drawn as three slightly offset lines so it is thicker than one pixel.
			graphics.setColor(0xe267ab);
			graphics.drawLine(lastx1, lasty1, x, y1);
			graphics.drawLine(lastx1, lasty1-1, x, y1-1);
			graphics.drawLine(lastx1+1, lasty1, x+1, y1);
			graphics.setColor(0xfeb15b);
			graphics.drawLine(lastx2, lasty2, x, y2);
			graphics.drawLine(lastx2, lasty2-1, x, y2-1);
			graphics.drawLine(lastx2+1, lasty2, x+1, y2);
			graphics.setColor(0x019067);
			graphics.drawLine(lastx3, lasty3, x, y3);
			graphics.drawLine(lastx3, lasty3-1, x, y3-1);
			graphics.drawLine(lastx3+1, lasty3+1, x, y3);
			
			
			
			lastx1 = x;
			lasty1 = y1;
			lastx2 = x;
			lasty2 = y2;
			lastx3 = x;
			lasty3 = y3;
			
			timeOffset += dayWidth;
			
		}
	}
	
	private void drawPhysical(Graphics graphics)
	{
		// 23000 is 23 days at 1000 units per day.
		int period = 23000;
		long timeOffset = 0;
		long compareTimeOffset = 0;
		int dayWidth = toPixelX(1000);
		
		int y=-1, lasty=-1, compareY = -1, lastCompareY = -1;
		int lastx=-1;
		int shouldDash=0;
		
		drawGrid(graphics);
		
		// solid lines
		graphics.setStrokeStyle(0);
		
		// Both curves start dayOffset days before their reference days and advance by the same
		// step, so the gap between them stays fixed across the chart.
		timeOffset = (daysAlive-dayOffset)*1000;
		compareTimeOffset = (comparedDays-dayOffset) * 1000;

		for (int x=2; x<canvasWidth; x++)
		{
		
			y = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(period,timeOffset));
			
			compareY = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(period,compareTimeOffset));
			
			if(lastx < 0)
			{
				lastx=x;
				lasty=y;
				lastCompareY = compareY;
			}

			graphics.setColor(0x019067);
			graphics.drawLine(lastx,lasty,x,y);
			graphics.drawLine(lastx,lasty-1,x,y-1);
			graphics.drawLine(lastx+1,lasty+1,x,y);
			
			if(showDashes)
			{
				// Toggling on every column draws the comparison curve alternately in the chart
				// colour and in white, so it shows as one-column dashes.
				if(shouldDash == 1) 
				{
					graphics.setColor(0x019067);
					shouldDash = 0;
				}
				else 
				{
					graphics.setColor(0xffffff);
					shouldDash = 1;
				}
				
				graphics.drawLine(lastx,lastCompareY,x,compareY);
			}
			
			lastx = x;
			lasty = y;
			lastCompareY = compareY;
			
			timeOffset += dayWidth;
			compareTimeOffset += dayWidth;
		}
	}

	private void drawIntellectual(Graphics graphics)
	{
		// Works like drawPhysical, but with the 33-day period and the orange colour.
		int period = 33000;
		long timeOffset = 0;
		long compareTimeOffset = 0;
		int dayWidth = toPixelX(1000);
		
		int y=-1, lasty=-1, compareY = -1, lastCompareY = -1;
		int lastx=-1;
		int shouldDash=0;
		
		drawGrid(graphics);
		
		// solid lines
		graphics.setStrokeStyle(0);
		
		timeOffset = (daysAlive-dayOffset)*1000;
		compareTimeOffset = (comparedDays-dayOffset) * 1000;

		for (int x=2; x<canvasWidth; x++)
		{
		
			y = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(period,timeOffset));
			
			compareY = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(period,compareTimeOffset));
			
			if(lastx < 0)
			{
				lastx=x;
				lasty=y;
				lastCompareY = compareY;
			}

			graphics.setColor(0xfeb15b);
			graphics.drawLine(lastx, lasty, x, y);
			graphics.drawLine(lastx, lasty-1, x, y-1);
			graphics.drawLine(lastx+1, lasty, x+1, y);
			
			if(showDashes)
			{
				if(shouldDash == 1) 
				{
					graphics.setColor(0xfeb15b);
					shouldDash = 0;
				}
				else 
				{
					graphics.setColor(0xffffff);
					shouldDash = 1;
				}
				
				graphics.drawLine(lastx,lastCompareY,x,compareY);
			}
			
			lastx = x;
			lasty = y;
			lastCompareY = compareY;
			
			timeOffset += dayWidth;
			compareTimeOffset += dayWidth;
		}
	}
	
	private void drawEmotional(Graphics graphics)
	{
		// Works like drawPhysical, but with the 28-day period and the pink colour.
		int period = 28000;
		long timeOffset = 0;
		long compareTimeOffset = 0;
		int dayWidth = toPixelX(1000);
		
		int y=-1, lasty=-1, compareY = -1, lastCompareY = -1;
		int lastx=-1;
		int shouldDash=0;
		
		drawGrid(graphics);
		
		// solid lines
		graphics.setStrokeStyle(0);
		
		timeOffset = (daysAlive-dayOffset)*1000;
		compareTimeOffset = (comparedDays-dayOffset) * 1000;

		for (int x=2; x<canvasWidth; x++)
		{
		
			y = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(period,timeOffset));
			compareY = topMargin + chartHeight - 15 - toPixelY(SineTable.sine(period,compareTimeOffset));
			
			if(lastx < 0)
			{
				lastx=x;
				lasty=y;
				lastCompareY = compareY;
			}

			graphics.setColor(0xe267ab);
			graphics.drawLine(lastx, lasty, x, y);
			graphics.drawLine(lastx, lasty-1, x, y-1);
			graphics.drawLine(lastx+1, lasty, x+1, y);
			
			if(showDashes)
			{
				if(shouldDash == 1) 
				{
					graphics.setColor(0xe267ab);
					shouldDash = 0;
				}
				else 
				{
					graphics.setColor(0xffffff);
					shouldDash = 1;
				}
				
				graphics.drawLine(lastx,lastCompareY,x,compareY);
			}
			
			lastx = x;
			lasty = y;
			lastCompareY = compareY;
			
			timeOffset+=dayWidth;
			compareTimeOffset+=dayWidth;
		}
	}
	
	/**
	 * Maps a sine value from -100..100 onto 0..gridHeight. For example, with chartHeight 100,
	 * gridHeight is 83, and a value of 0 maps to 8300/200 = 41.
	 */
	private int toPixelY(int y)
	{
		int gridHeight = chartHeight - 17;
		
		return (((100+y)) * gridHeight)/200;
	}
	
	/**
	 * Draws the baseline and the left axis in blue (255 is 0x0000ff), then a green midline where a
	 * sine of 0 falls, then the timeline ticks.
	 */
	private void drawGrid(Graphics graphics)
	{
		graphics.setColor(255);
		graphics.drawLine(1,topMargin + chartHeight-14,canvasWidth-1,topMargin + chartHeight-14);
		graphics.drawLine(1,topMargin+1,1,  topMargin + chartHeight-14);
		graphics.setColor(0x00ff00);
		graphics.drawLine(2,topMargin+(1 + chartHeight-14)/2,canvasWidth-1,topMargin + (1 + chartHeight-14)/2);
		
		drawAxis(graphics);
	}
	
	/**
	 * Walks the canvas one column at a time in real milliseconds from the left-edge date. Wherever
	 * the day of month changes it draws a tick and the day number, plus a marker for the selected
	 * date (dotted line) and for today (solid line).
	 */
	private void drawDayTicks(Graphics g)
	
	{
		Calendar c = Calendar.getInstance();
		Date now = new Date();
		
		long timeOffset;
		int lastDay;
		long deltaMS;
		// Today's fields are read before c is moved to the chart dates below; reading them later
		// would compare against the wrong day.
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		
		// Date at the left edge: startDate moved back by dayOffset whole days.
		timeOffset = startDate.getTime() - (86400000L * dayOffset);
		now.setTime(timeOffset);
		c.setTime(now);
		lastDay = c.get(Calendar.DAY_OF_MONTH);
		// Milliseconds per column; the factor of 100 before the division keeps precision. For
		// range 32 and 130 pixels, 8640000000*32/128/100 = 21600000 ms, which is six hours,
		// matching toPixelX's quarter day per column.
		deltaMS = (86400L*100000L) * range/(canvasWidth-2)/100L;

		for( int i = 2; i < canvasWidth; i++ )
		{
			now.setTime(timeOffset);
			c.setTime(now);

			
			// A tick appears only at the first column of a new day, so the day at the left edge
			// itself is never labelled.
			if( c.get(Calendar.DAY_OF_MONTH) != lastDay )
			{
				lastDay = c.get(Calendar.DAY_OF_MONTH);

				StringBuffer drawLabel = new StringBuffer();
				drawLabel.append(lastDay);

				// draw the tick
				g.drawLine( i, topMargin + chartHeight-14+1, i, topMargin + chartHeight-14+2 );
				
				
				
				// mark the selected date
				
				if( selectedDate != null && c.get(Calendar.DAY_OF_MONTH) == selectedDay && c.get(Calendar.MONTH) == selectedMonth && c.get(Calendar.YEAR) == selectedYear)
				{
					int x = i;
					int y = topMargin + chartHeight-14+1;
					
					// The marker is a pale full-height line plus a small red triangle below the
					// baseline; the colour is set back to blue afterwards for the ticks that
					// follow.
					g.setColor(0xff9999);
					g.setStrokeStyle(1);
					g.drawLine(x,y,x,topMargin);
					g.setColor(0xff0000);	
					
					g.drawLine(x,y,x,y);
					g.drawLine(x-1,y+1,x+1,y+1);
					g.drawLine(x-2,y+2,x+2,y+2);
					g.setColor(0x0000ff);
				}
				
				// mark today
				if ( c.get(Calendar.DAY_OF_MONTH) == day && c.get(Calendar.MONTH) == month && c.get(Calendar.YEAR) == year)
				{
					int x = i;
					int y = topMargin + chartHeight-14+1;
					
					g.setColor(0xff9999);
					g.setStrokeStyle(0);
					g.drawLine(x,y,x,topMargin);
					g.setColor(0xff0000);	
					
					g.drawLine(x,y,x,y);
					g.drawLine(x-1,y+1,x+1,y+1);
					g.drawLine(x-2,y+2,x+2,y+2);
					g.setColor(0x0000ff);
				}

				String label = drawLabel.toString();
				// The label is centred on the tick by subtracting half its width.
				matchmaker.font.drawString( g, label, i-(matchmaker.font.stringWidth( label )>>1), topMargin + chartHeight-matchmaker.font.getGlyphHeight()-1 );
			}
			timeOffset+= deltaMS ;
		}
	}
	
	/**
	 * Uses the same column walk as drawDayTicks, but only month boundaries get a full-height light
	 * blue line and a month name. Each highlight is drawn just once, at its first matching column,
	 * because in wider ranges several columns share one day.
	 */
	private void drawMonthTicks(Graphics g)
	{
		Calendar c = Calendar.getInstance();
		Date now = new Date();
		
		long timeOffset;
		int lastMonth, lastDay=0;
		long deltaMS;
		boolean foundHighlight = false;
		boolean foundTodayHighlight = false;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		
		timeOffset = startDate.getTime() - (86400000L * dayOffset);
		now.setTime(timeOffset);
		c.setTime(now);
		lastMonth = c.get(Calendar.MONTH); 
		deltaMS = (86400L*100000L) * range/(canvasWidth-2)/100L;

		for( int i = 2; i < canvasWidth; i++ )
		{
			now.setTime(timeOffset);
			c.setTime(now);
			
			
				// mark the selected date
			if(!foundHighlight && selectedDate != null && c.get(Calendar.DAY_OF_MONTH) == selectedDay && c.get(Calendar.MONTH) == selectedMonth && c.get(Calendar.YEAR) == selectedYear)
			{
				foundHighlight = true;
				System.out.println("Drawing highlight @ "+i);
				int x = i;
				int y = topMargin + chartHeight-14+1;
				
				g.setColor(0xff9999);
				g.setStrokeStyle(1);
				g.drawLine(x,y,x,topMargin);
				g.setColor(0xff0000);	
				
				g.drawLine(x,y,x,y);
				g.drawLine(x-1,y+1,x+1,y+1);
				g.drawLine(x-2,y+2,x+2,y+2);
				g.setColor(0x0000ff);
			}
			if(!foundTodayHighlight && c.get(Calendar.DAY_OF_MONTH) == day && c.get(Calendar.MONTH) == month && c.get(Calendar.YEAR) == year)
			{
				foundTodayHighlight = true;
				int x = i;
				int y = topMargin + chartHeight-14+1;
				
				g.setColor(0xff9999);
				g.setStrokeStyle(0);
				g.drawLine(x,y,x,topMargin);
				g.setColor(0xff0000);	

				g.drawLine(x,y,x,y);
				g.drawLine(x-1,y+1,x+1,y+1);
				g.drawLine(x-2,y+2,x+2,y+2);
				g.setColor(0x0000ff);
			}
			else if( c.get(Calendar.MONTH) != lastMonth )
			{
				g.setColor(0x99bfff);
				
				// draw the tick
				int x = i;
				int y = topMargin + chartHeight-14+1;
				
				g.setStrokeStyle(0);
				g.drawLine(x,y,x,topMargin);

			}
			
			if( c.get(Calendar.MONTH) != lastMonth )
			{
				lastMonth = c.get(Calendar.MONTH);
				// MONTH is 0-based, which matches the order of monthNames.
				String label = monthNames[lastMonth];



				matchmaker.font.drawString( g, label, i-(matchmaker.font.stringWidth( label )>>1), topMargin + chartHeight-matchmaker.font.getGlyphHeight());

			}
			
			timeOffset+=deltaMS;
		}		
	}
	
	private void drawTimeline(Graphics g)
	{
		// Mode 0 (8 days) labels every day; the wider modes label months.
		if(this.viewMode > 0)
		{
			drawMonthTicks(g);
			
		}
		else
		{
			drawDayTicks(g);
		}
	}
	
	private void drawAxis(Graphics g)
	{
		g.setColor(255);
        drawTimeline(g);
	}
	
	private void drawHeader(Graphics g)
	{
		String dateStr;
		
		Calendar c = Calendar.getInstance();
		Date now = new Date();
		// The header shows the date three days after startDate.
		now.setTime(startDate.getTime() + (86400000L * 3));
		c.setTime(now);
		
		switch(this.chartType)
		{
			case 0:
				g.drawImage(bannerI,0,0,Graphics.TOP | Graphics.LEFT);
				break;
			case 1:
				g.drawImage(bannerP,0,0,Graphics.TOP | Graphics.LEFT);
				break;
			case 2:
				g.drawImage(bannerE,0,0,Graphics.TOP | Graphics.LEFT);
				break;
			case 3:
				g.drawImage(bannerC,0,0,Graphics.TOP | Graphics.LEFT);
				break;
			// dateStr is assigned in both branches below, so this default only skips drawing a
			// banner.
			default:
				dateStr = "";
				break;
		}
		
		if(this.chartType == 3)
		{
			// The combined chart shows a two-digit year padded with a zero, so a year ending in 7
			// shows "07"; the single charts show all four digits.
			String year = c.get(Calendar.YEAR)%100 < 10 
							? "0" + c.get(Calendar.YEAR)%100 
							: "" + c.get(Calendar.YEAR)%100;
							
			dateStr = c.get(Calendar.DAY_OF_MONTH)+"/"+(c.get(Calendar.MONTH)+1)+"/"+year;
		}
		else 
		{
			dateStr = c.get(Calendar.DAY_OF_MONTH)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.YEAR);
		}

		// Right-aligned with a 6 pixel margin, 3 pixels below the top.
		matchmaker.font.drawString( g, dateStr, canvasWidth-matchmaker.font.stringWidth( dateStr ) - 6, 3 );
	}

	// -------------------------------------------------------------
	// Helpers
	// -------------------------------------------------------------

	
	
	private void advanceViewMode()
	{
		// Adding 3 before the modulus wraps -1 to 2, and 3 becomes 6 and then 0, so up and down
		// cycle through the three modes.
		viewMode+=3;
		viewMode%=3;
		if(viewMode==0) 
			range = 8;
		else if(viewMode==1) 
			range = 32;
		else 
			range = 62;
		// Resetting this makes each new range start exactly at the left-edge date.
		dayOffset = 0;		
	}



	protected final void keyPressed( int keyCode ){ handleKey( keyCode ); }

	/**
	 * Held keys repeat the same action, so the chart keeps scrolling while a key is held.
	 */
	protected final void keyRepeated( int keyCode ){ handleKey( keyCode ); }


	private void handleKey( int keyCode )
	{
		// offset stays 0 for any range not listed, so left and right then change nothing.
		int offset = 0;
		
		// scroll step is determined by range of biorhythm chart
		switch(range)
		{
			// Scroll steps are 1 day for range 8, 7 days for 32 and 22 days for 62.
			case 8:
				offset = range-7;
				break;
			case 32:
				offset = range-25;
				break;
			case 62:
				offset = range-40;
				break;
		}
			
		if( getGameAction( keyCode ) == Canvas.UP )
		{
			setViewMode(viewMode+1);
		}
		else if( getGameAction( keyCode ) == Canvas.DOWN )
		{
			setViewMode(viewMode-1);
		}
		else if( getGameAction( keyCode ) == Canvas.LEFT )
		{
			// Moving daysAlive, comparedDays and startDate together keeps the curves aligned with
			// the dates on the axis.
			daysAlive-=offset;
			comparedDays-=offset;
			startDate.setTime(startDate.getTime() - (86400000L * offset));
		}
		else if( getGameAction( keyCode ) == Canvas.RIGHT )
		{
			daysAlive+=offset;
			comparedDays+=offset;
			startDate.setTime(startDate.getTime() + (86400000L * offset));
		}

		// Repaints after every key, including keys that change nothing.
		repaint();
	} 


}
