/*
 * Lists the next four power days in a single-choice group. populateChoices records the starting
 * day count, and findPowerDays fills powerDates. Each date then becomes a label of weekday, day,
 * month name and year. findPowerDays scans forward one day at a time over the summed 23-, 28- and
 * 33-day sine values and keeps each day where that sum peaks at 240 or more.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

public final class PowerDaysForm extends Form
{
	ChoiceGroup dayChoices;
	public boolean ready = true;
	public int mode = 0;
	private long startTime;
	public Date[] powerDates;
	public Date now;
	
	public PowerDaysForm()
	{
		super("");
		setTitle("Power Days");
	}
	
	public final void populateChoices(long offset)
	{
		startTime = offset;
		
		Calendar c = Calendar.getInstance();
		StringBuffer strBuilder = new StringBuffer();
		powerDates = new Date[4];
		
		findPowerDays();
		
		dayChoices = new ChoiceGroup("",ChoiceGroup.EXCLUSIVE);
		
		for(int i = 0; i < 4; i++)
		{
			c.setTime(powerDates[i]);
		
			// DAY_OF_WEEK runs from 1 for Sunday, hence the -1 when indexing dayNames.
			strBuilder.append(BiorhythmCanvas.dayNames[c.get(Calendar.DAY_OF_WEEK)-1]);
			strBuilder.append(",");
			strBuilder.append(c.get(Calendar.DAY_OF_MONTH));
			strBuilder.append(" ");
			strBuilder.append(BiorhythmCanvas.monthNames[c.get(Calendar.MONTH)]);
			strBuilder.append(" ");
			strBuilder.append(c.get(Calendar.YEAR));
			
			String finalStr = strBuilder.toString();
			
			dayChoices.append(finalStr,null);
			
			// Clearing the shared buffer keeps each label from carrying the text of the previous
			// one.
			strBuilder.delete(0,strBuilder.length());
		}
		
		this.append(TextWrap.wrapText("Select one of your upcoming Power Days below and select 'View Chart' to see your Biorhythms on that date.\n",168));
		this.append(dayChoices);
		
		// Set false once filled; calling populateChoices again would append a second prompt and
		// choice group.
		ready = false;
		
	}
	
	private void findPowerDays()
	{
		int minPower = 0;
		int arrayIndex = 0;
		long day = startTime;
		int topPower = 0;
		int lastPower = 0;
		boolean wasRising = false;
		
		now = new Date();
		
		if(mode == 0)
		{
			// power of the two previous days
			lastPower =
					SineTable.sine(23,day-1) +
					SineTable.sine(28,day-1) +
					SineTable.sine(33,day-1);

			topPower = lastPower;
			lastPower =
					SineTable.sine(23,day-2) +
					SineTable.sine(28,day-2) +
					SineTable.sine(33,day-2);
					
			// are we rising or falling?
			wasRising = (topPower > lastPower);
			
			// find the next 4 powerdays
			minPower = 240;
			while(arrayIndex < 4)
			{

				
				lastPower = topPower;

				topPower =
					SineTable.sine(23,day) +
					SineTable.sine(28,day) +
					SineTable.sine(33,day);
				
				
				// if we were rising, but we're falling now, then the previous day was a peak
				if(topPower < lastPower)
				{
					// was the peak high enough to be considered a powerday?
					if(lastPower >= minPower)
					{
						if(wasRising) 
						{
							// The peak is the previous day. Its date is counted forward from now,
							// so startTime is treated as today's day number.
							powerDates[arrayIndex] = new Date(now.getTime() + ((day-1-startTime)*86400000L));
							arrayIndex++;
						}
					
					}
					wasRising = false;
				}
				else wasRising = true;
				
				day++;
			}
		}
		
	}
}
