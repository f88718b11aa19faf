import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class TextWrap
{
	public static String wrapText(String strToWrap, int width)
	{
		return wrapLines(strToWrap,width,Font.getDefaultFont());
	}
	private static String wrapLines(String strToWrap, int width, Font f)
	{
		StringBuffer sb;
		
		Vector v = new Vector();
		
		int len = strToWrap.length();
		for(int i = 0; i < len; i++)
		{
			int startIndex = strToWrap.indexOf(" ");
			int endIndex = strToWrap.indexOf("\n");
     
			if(startIndex < 0) 
			{
				v.addElement(strToWrap.substring(0));
				break;
			}
			
			if(endIndex < startIndex && endIndex >= 0)
			{
				v.addElement(strToWrap.substring(0,endIndex));
				v.addElement("\n");
				strToWrap = strToWrap.substring(endIndex+1,strToWrap.length());
		    }
	  	else 
		  {
	      v.addElement(strToWrap.substring(0,startIndex));
		    strToWrap = strToWrap.substring(startIndex+1,strToWrap.length());
		  }
		}
		
		Enumeration e = v.elements();
		sb = new StringBuffer("");
		StringBuffer line = new StringBuffer("");
		while(e.hasMoreElements())
		{
			String word = (String)e.nextElement();
			
			if(word.equals("\n"))
			{      
				sb.append(line.toString().trim());
				sb.append('\n');
				line.delete(0,line.length());
				continue;
			}
			else if( f.stringWidth((line.toString() + ' ' + word)) > width)
			{
				sb.append(line.toString().trim());
				sb.append('\n');
				line.delete(0,line.length());
				line.append(word);
				line.append(' ');
			}
			else
			{
				line.append(word);
				line.append(' ');
			}
		}
		
		sb.append(line.toString().trim());
		return sb.toString();
	}

}
