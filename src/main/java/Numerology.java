public final class Numerology
{
	// meanings of the numerology values 1-9
	public static String[] meanings =
	{
		"",
		"Creativity, independence, originality, ego, self",
		"Empathy, cooperation, consideration, over-sensitivity, co-dependence",
		"Artistic expression, sociability, friendliness, superficiality, wastefulness",
		"Practicality, application, loyalty, rigidity, repression",
		"Freedom, adaptability, travel, inconsistency, abuse of senses",
		"Love, responsibility, understanding, meddling, jealousy",
		"Spirituality, mental analysis, wisdom, fault finding, suppression",
		"Executive ability, management, power, materiality, unscrupulousness",
		"Artistic genius, humanitarianism, romance, emotionalism, dissipation"
	};
	
	// reduces each word of the name to a single digit, then reduces their sum to a single digit
	public static int nameNumber(String name)
	{
		int 		currentNumerology;
		int			total 		= 0;
		String		word;
		
		name = name.toLowerCase().trim();
		
		
		int index = -1;
		
		// Splits on single spaces; repeated spaces give empty words that add 0, and an empty or
		// blank name returns 0.
		while(name.length() > 0)
		{
			currentNumerology = 0;
			
			if((index = name.indexOf(" ")) >= 0)
			{
				word = name.substring(0,index);
				name = name.substring(index+1);
			}
			else 
			{
				word = name;
				name = "";
			}
			
			// letter to number
			for( int i = 0; i < word.length(); i++ )
			{
				// Subtracting 97 makes 'a' 0; 1+(c%9) maps a..i to 1..9 and starts again at j, so
				// 'k' is 2. Characters below 'a' are skipped.
				int c = word.charAt( i ) - 97;
				// a-z
				if( c >= 0 && c <=26 ) currentNumerology += (1+(c%9));
			}

			// numerology 1-9 only
			while (true)
			{
				String numStr;
				
				numStr = Integer.toString(currentNumerology); // this is a string

				int newNumerology = 0;
				for( int i = 0; i < numStr.length(); i++)
				{
					newNumerology += Integer.parseInt(numStr.substring(i, i+1)); // add it to the final number
				}

				if(currentNumerology <= 9) break;
				currentNumerology = newNumerology;

			}
			
			total += currentNumerology;
		}

		while(true)
		{
			int newNumerology;
			String numStr;
				
			numStr = Integer.toString(total); // this is a string

			newNumerology = 0;
			for( int i = 0; i < numStr.length(); i++)
			{
				newNumerology += Integer.parseInt(numStr.substring(i, i+1)); // add it to the final number
			}

			if(total <= 9) break;
			total = newNumerology;

		}
		
		return total;
	}
}
