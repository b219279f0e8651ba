package net.prileto.wormholes;

import java.util.Random;
import java.util.StringTokenizer;

public class StringGen
{
	private final long seed;

	public StringGen(long seed) 
	{
		this.seed = seed;
	}

	/*
	 * Code chaque caractere par XOR avec une suite aleatoire, separes par des virgules
	 */
	public String perform (String string)
	{
		if(string != null)
		{
			// generate sequence
			final Random rnd = new Random (seed);
			final StringBuilder sb = new StringBuilder (string.length ());
	
			// append string
			final char [] ca = string.toCharArray ();
			for (int i=0; i<ca.length; i++)
			{
				final char c = ca[i];
				// The XOR result is written as a decimal int, so "ab" becomes two possibly
				// negative numbers, each followed by a comma.
				sb.append (c ^ rnd.nextInt ());
				sb.append (',');
			}
	
			return sb.toString ();
		}
		return null;
	}

	/*
	 * Recupere la chaine original
	 */
	public String reverse (String s)
	{
		if(s != null)
		{
			final StringTokenizer st = new StringTokenizer(s, ",");
			final StringBuilder sb = new StringBuilder ();
			final Random rnd = new Random (seed);
	
			// generate string
			while (st.hasMoreTokens ())
			{
				final int n = Integer.parseInt (st.nextToken ());
				// Needs the same seed; the cast keeps the low 16 bits, undoing the XOR, and the
				// trailing comma yields no token.
				sb.append ((char)(n ^ rnd.nextInt ()));
			}
	
			// return string
			return sb.toString ();
		}
		return null;
	}
}
