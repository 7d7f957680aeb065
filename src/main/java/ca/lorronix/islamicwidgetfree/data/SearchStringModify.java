package ca.lorronix.islamicwidgetfree.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Turns a user search string into a SQL where fragment over the Saying column, and pulls out
 * quoted exact phrases.
 */
public class SearchStringModify {
	
	static String where = "= ?";
	static String or = " OR ";
	static String like = "Like ";
	static String w1 = "'%";
	static String w2 = "%'";
    static String not = "Not Like ";
    static String table = "Saying ";
    static String and = " And ";

	public static String getProper(String search)
	{
				
		String s = fixString2(search);
		
		Log.d("fix string",s);
		
		String f = replaceOpperators(s);
		
		Log.i("fix string opp", f);
		
		String rt = modifiedQuery(f);
		
		Log.v("modifttext a", rt);
		
		return rt;	
		
	}
	
	private static String fixString(String search)
	{
		String rt = search.toLowerCase(Locale.US).replaceFirst("\"", " ");
		rt.trim();
		return rt;
	}
	
	private static String fixString2(String sr)
	{
			
		sr.trim();
		
		return sr.toLowerCase(Locale.US);
	}
	
	
	/**
	 * After lower-casing, the only upper-case letters left are P, N and S, which stand for +, -
	 * and space. Every other non-letter is dropped. Example: "love -hate" becomes "loveSNhate".
	 */
	private static String replaceOpperators(String sr)
	{
		
		sr.trim();
		
		String rt=sr;
		Log.v("replace before", "rt:"+rt);
		
		// Replace all + with P
		rt = rt.replace('+', 'P');
		Log.v("replace +", "rt:"+rt);
		
		// Replace all - with N
		rt = rt.replace('-', 'N');
		Log.v("replace -", "rt:"+rt);
				
		// Replace all spaces with S
		rt = rt.replace(' ', 'S');
		Log.v("replace space", "rt:"+rt);
		
		// Remove non-english characters
		rt = rt.replaceAll("[^a-zA-Z]", "");
		Log.v("replace non letters", "rt:"+rt);
		
		return rt;
	}
	
	/**
	 * Splits the encoded string into words and the operator run before each word. A run counts as
	 * its first non-S letter, or as S if it has none. N joins with "And ... Not Like", P with "And
	 * ... Like", and S with OR.
	 */
	private static String modifiedQuery(String rp)
	{
		
		String rt = "";
		
		Log.d("modifttext", "in method mq");
		
		ArrayList<String> words = new ArrayList<String>();
		ArrayList<String> opp = new ArrayList<String>();
		
		// The current whole word
		String a="";
		// The current opperator
		String b="";
		
		// Opp possible characters
		Character S = new Character('S');
		Character P = new Character('P');
		Character N = new Character('N');
		
		// converting the string given to a char array
		char[]chars = rp.toCharArray();
		
		
		// Ensuring the first character is proper
		int start=0;
		// Skips leading operators so the first token is a word. Word i is then paired with
		// opp[i-1].
		for(int j=0;j<chars.length;j++)
		{
			Character ch = chars[j];
			if(ch.equals(S)||ch.equals(P)||ch.equals(N))
			{
				// Ignore
			}
			else
			{
				start=j;
				break;
			}
		}
		
		ArrayList<Character> newChars = new ArrayList<Character>();
		
		for(int s=start;s<chars.length;s++)
		{
			newChars.add(chars[s]);
		}

		// go through the restructured char array
		for(int i=0;i<newChars.size();i++)
		{
			// obtain character
			Character ch = newChars.get(i);
			
			// If it's an operator build b
			if(ch.equals(S)||ch.equals(P)||ch.equals(N))
			{
				b+=ch.toString();
				
				// If a word was being built add it and reset a
				if(a.length()>0)
				{
					words.add(a);
					a="";
				}
				
				
			}
			else
			{
				a+=ch.toString();
								
				// If b is not empty add its operator and reset b
				if(b.length()>0)
				{
					// replace S from b
					b=b.replace("S", "");
					
					if(b.length()==0)
					{
						opp.add("S");
					}
					else
						opp.add(String.valueOf(b.charAt(0)));
					
					
					b="";
				}
				
				// Last character
				if(i == newChars.size()-1)
				{
					// Only the final word is added here; earlier words are added when an operator
					// follows them.
					words.add(a);
					a=" ";					
				}
				
			}
			
		}
		
		// Go through the words and the opps
		
		for(int i=0;i<words.size();i++)
		{
			
			String word = words.get(i);
			String opper = "";
			
			// In case p or n are at the beginning and there is no opp
			if(i>0)
			{
				opper = opp.get(i-1);
			}
			
			// N start
			if(opper.equals("N"))
			{
                if(i!=0)
                    rt += and;

                rt += table+not+w1+word+w2;

			}
			// P start
			else if(opper.equals("P"))
			{
                if(i!=0)
                    rt+= and;

                rt+= table + like+w1+word+w2;

            }
            else
            {
                if(i!=0)
                    rt+=or;

                // Example: words [a, b] with opp [S] give "Saying Like '%a%' OR Saying Like
                // '%b%'".
                rt+= table+like+w1 +word+w2;
            }
		}

		
		Log.d("modifttext l", "rt: "+rt);
		
		return rt;
		
	}
	
	
	/**
	 * Returns the trimmed text inside each pair of double quotes, from left to right. A blank pair
	 * or an unmatched quote is replaced by a space and skipped. Example: ab "c d" e gives ["c d"].
	 */
	public static String[] exactPhrases(String search)
	{
		ArrayList<String> rt = new ArrayList<String>();
		
		// pos1 is the first location 
		// pos 2 is the position of the second
		int pos1 = search.indexOf("\"");
		
		while(pos1>=0)
		{
		
			int pos2 = search.indexOf("\"",pos1+1);
			
			// new string to check the exact phrase
			String exact = "";
			
			// If there is a next "
			if(pos2>0)
			{
			
				exact = search.substring(pos1+1, pos2);
				
				// If the thing is an empty ""
				if(pos2==pos1+1||exact.trim().length()==0)
				{
					search = search.replaceFirst("\""," ");
				}
				else if(pos2 > 0)
				{					
					// replace with SPACE AND NOT EMPTY string 
					search = search.replaceFirst(Pattern.quote("\""+exact+"\""), " ");
					
					// The quoted phrase was replaced by a space above, so the next search finds
					// the following quote.
					rt.add(exact.trim());
				}
				else if (pos2 == -1)
				{
					// if the previous is "
					String s = search.replaceFirst("\""," ");
				}
			}
			else
			{
				// No closing ", drop the lone one
				search = search.replaceFirst("\""," ");
			}
			
			pos1 = search.indexOf("\"");
			
		}
		
		return rt.toArray(new String[rt.size()]);
		
	}



    public static String please()
    {
        return "YOUR_BASE64_PUBLIC_KEY";
    }
}
