/*
 * Text helpers for the UI and feeds: splitting, repeated replacement, width-based line wrapping
 * with a Font, HTML tag and entity stripping, and a loose URL test. wrapItems hands over-wide or
 * multi-line entries to wrapText, which splits them into words with split. stripHtml rewrites
 * line-break tags with replace, removes the remaining tags and then decodes entities, again
 * through replace.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class StringUtil {	
	/**
	 * Splits at every occurrence and returns at least one element; adjacent or trailing separators
	 * yield empty pieces, so split("a::b", ":") gives "a", "", "b".
	 */
	public static String[] split(String string, String separator) {
				Vector v = new Vector();
				int j;
				while ((j = string.indexOf(separator)) >= 0) {
					v.addElement(string.substring(0, j));
					string = string.substring(j + separator.length());
				}
				
				v.addElement(string);
				
				String[] parts = new String[v.size()];
				if (v.size() > 0) {
					for (int i = 0; i < v.size(); i++) {
						parts[i] = (String)v.elementAt(i);
					}
				}
				return parts;
	}
	
	/**
	 * Null text or target returns text unchanged, and a null replacement counts as empty. The
	 * search resumes after the inserted text, so replace("aaa","a","b") gives "bbb" and the
	 * replacement is never rescanned.
	 */
	public static String replace(String text, String target, String replacement) {
        if(text == null)
            return text;
        if(target == null)
            return text;
        if(replacement == null)
            replacement = "";
        int i = -1;
        for(i = text.indexOf(target); i != -1; i = text.indexOf(target, i + replacement.length())) {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(text.substring(0, i)).append(replacement).append(text.substring(i + target.length()));
            text = stringbuffer.toString();
        }
        return text;
    }
	
	/**
	 * Each entry that fits within wrap pixels and has no newline stays one line; the rest are
	 * wrapped, and all lines are flattened into one array in input order.
	 */
	public static String[] wrapItems(Object[] items, String splitter, int wrap, Font font) {
		Vector v = new Vector(items.length);
		
		for(int i = 0; i < items.length; i++) {
			if(font.stringWidth(items[i].toString()) <= wrap && items[i].toString().indexOf("\n") < 0) {
				v.addElement(items[i].toString());
			} else {
				String[] wrapped = wrapText(items[i].toString(), splitter, font, wrap);
				for(int a = 0; a < wrapped.length; a++) {
					v.addElement(wrapped[a]);
				}
			}
		}
		
		String[] strings = new String[v.size()];
		for(int i = 0; i < strings.length; i++) { strings[i] = (String)v.elementAt(i); }
		
		return strings;
	}
	
	/**
	 * Greedy wrap: words are joined with one space while the line stays within wrap pixels, and a
	 * line's first word is placed even if wider, since words are never broken. With 5-pixel
	 * characters and wrap 30, "aa bb cc" gives "aa bb" (25) then "cc", because adding " cc"
	 * reaches 40.
	 */
	private static String[] wrapText(String text, String splitter, Font font, int wrap) {
		String[] input = split(text, splitter);
		
		Vector v = new Vector();
		StringBuffer sb = new StringBuffer();
		int lineWidth = 0;
		
		for(int i = 0; i < input.length; i++) {
			 String s = input[i];
			 
			 if(lineWidth == 0) {
				 sb.append(s);
				 lineWidth += font.stringWidth(s);
				 continue;
			 }
			 
			 // With "\n" as splitter every piece after the first starts its own line, whatever its
			 // width.
			 if(lineWidth + font.stringWidth(" " + s) > wrap || splitter.equals("\n")) {
				 v.addElement(sb.toString());
				 sb.delete(0, sb.length());
				 sb.append(s);
				 lineWidth = font.stringWidth(s);
			 } else {
				 sb.append(' ').append(s);
				 lineWidth += font.stringWidth(" " + s);
			 }
			 
		 }
		 
		 // The pending last line is split at newlines so each becomes a separate entry.
		 if(sb.length() != 0) {
			 String[] temp = split(sb.toString(), "\n");
			 for(int i= 0; i < temp.length; i++) {
				 v.addElement(temp[i]);
			 }
		 }
		  
		 String[] strings = new String[v.size()];
		 for(int i = 0; i < strings.length; i++) { strings[i] = (String)v.elementAt(i); }
		 
		 return strings;
	}
	
	/**
	 * An exception while stripping is logged and the input returned unchanged; text with no "<" is
	 * only decoded, not trimmed.
	 */
	public static String stripHtml(String text) {
		try {
			String temp = text;
			
			int a = temp.indexOf("<");
			
			if(a == -1) {
				return decodeEntities(text);
			} else {
				String result = "";
				
				int lastPosition = 0;
				 
				// Paragraph ends and <br/> become newlines before tag removal so line breaks
				// survive; <br> and CDATA markers are dropped.
				temp = replace(temp, "</p>","\n");
				temp = replace(temp, "<br/>","\n");
				temp = replace(temp, "<br>","");
				temp = replace(temp, "<![CDATA[","");
				temp = replace(temp, "]]>","");
				
				a = temp.indexOf("<", lastPosition);
				
				// With no tag left the result is trimmed and decoded here.
				if(a == -1) {
					return decodeEntities(temp.trim());
				}
				
				// Each pass keeps the text before the next "<" and cuts through the following ">";
				// lastPosition stays 0, so searches start at the front of what remains.
				// "<p>Hi\n<b>x</b>" yields "Hi\n" then "x".
				while(a >= 0) {
					int b = temp.indexOf(">", a);
					// an unclosed tag keeps the rest of the text
					if(b == -1) {
						break;
					}
					result += (temp.substring(0, a));
					temp = temp.substring(b + 1);
					a = temp.indexOf("<", lastPosition);
				}
				
				result += temp;
				result = result.trim();
				result = StringUtil.decodeEntities(result);
				
				return result;	
			}
		} catch(Exception e) {
			Log.error("Error while removing HTML: " + e.toString());
			return text;
		}
	}
	
	/**
	 * Replacements run in order, each on the output of the ones before, so "&amp;lt;" ends as
	 * "&lt;" and not "<".
	 */
	private static String decodeEntities(String s) {
		// Only the exact spellings listed are decoded; any other entity stays in the text as is.
		s = StringUtil.replace(s, "&lt;", "<");
		s = StringUtil.replace(s, "&gt;", ">");
		s = StringUtil.replace(s, "&nbsp;", " ");
		s = StringUtil.replace(s, "&amp;", "&");
		s = StringUtil.replace(s, "&auml;", "ä");
		s = StringUtil.replace(s, "&ouml;", "ö");
		s = StringUtil.replace(s, "&quot;", "\"");
		s = StringUtil.replace(s, "&lquot;", "'");
		s = StringUtil.replace(s, "&ldquo;", "\"");
		s = StringUtil.replace(s, "&rdquo;", "\"");
		s = StringUtil.replace(s, "&bdquo;", "„");
		s = StringUtil.replace(s, "&rquot;", "'");
		s = StringUtil.replace(s, "&rsquo;", "'");
		s = StringUtil.replace(s, "&lsquo;", "'");
		s = StringUtil.replace(s, "&sbquo;", "‚");
		s = StringUtil.replace(s, "&#xd;", "\r");
		s = StringUtil.replace(s, "&#xD;", " ");
		s = StringUtil.replace(s, "&#64;", "@");
		s = StringUtil.replace(s, "&#91;", "[");
		s = StringUtil.replace(s, "&#92;", "\\");
		s = StringUtil.replace(s, "&#93;", "]");
		s = StringUtil.replace(s, "&#94;", "^");
		s = StringUtil.replace(s, "&#95;", "_");
		s = StringUtil.replace(s, "&#96;", "'");
		s = StringUtil.replace(s, "&#160;", " ");
		s = StringUtil.replace(s, "&#163;", "£");
		s = StringUtil.replace(s, "&#165;", "¥");
		s = StringUtil.replace(s, "&#215;", "x");
		s = StringUtil.replace(s, "&#233;", "é");
		s = StringUtil.replace(s, "&#8206;", "");   
		s = StringUtil.replace(s, "&#8211;", "-");
		s = StringUtil.replace(s, "&#8211;", "—");
		s = StringUtil.replace(s, "&#8212;", "—");
		s = StringUtil.replace(s, "&#8213;", "—");
		s = StringUtil.replace(s, "&#8214;", "—");
		s = StringUtil.replace(s, "&#8215;", "—");
		s = StringUtil.replace(s, "&#8216;", "'");
		s = StringUtil.replace(s, "&#8217;", "'");
		s = StringUtil.replace(s, "&#8220;", "\"");
		s = StringUtil.replace(s, "&#8221;", "\"");
		s = StringUtil.replace(s, "&#8230;", "...");
		s = StringUtil.replace(s, "&#8242;", "′");
		s = StringUtil.replace(s, "&#8243;", "″");
		s = StringUtil.replace(s, "&#34;", "\"");
		s = StringUtil.replace(s, "&#35;", "#");
		s = StringUtil.replace(s, "&#36;", "$");
		s = StringUtil.replace(s, "&#37;", "%");
		s = StringUtil.replace(s, "&#38;", "&");
		s = StringUtil.replace(s, "&#39;", "'");
		s = StringUtil.replace(s, "&#45;", "-");
		s = StringUtil.replace(s, "&#034;", "\"");
		s = StringUtil.replace(s, "&#035;", "#");
		s = StringUtil.replace(s, "&#036;", "$");
		s = StringUtil.replace(s, "&#037;", "%");
		s = StringUtil.replace(s, "&#038;", "&");
		s = StringUtil.replace(s, "&#039;", "'");
		s = StringUtil.replace(s, "&#145;", "'");
		s = StringUtil.replace(s, "&#176;", "°");
		s = StringUtil.replace(s, "&#180;", "'");
		s = StringUtil.replace(s, "&deg;", "°");
		s = StringUtil.replace(s, "&copy;", "©");
		s = StringUtil.replace(s, "&egrave;", "e");
		s = StringUtil.replace(s, "\u00c3\u00a4", "\u00e4");
		s = StringUtil.replace(s, "\u00c3\u00b6", "\u00f6");
		s = StringUtil.replace(s, "\u00e2??", "'");
		s = StringUtil.replace(s, "\u00e2\u201a\u00ac", "\u20ac");
		s = StringUtil.replace(s, "\uffc3\uffa2\uffc2\uff82\uffc2\uffac", "");
		s = StringUtil.replace(s, "\u0091", "");
		s = StringUtil.replace(s, "\u00e2\u0080\u0099"     , "'");
		s = StringUtil.replace(s, "\u00e2\u0080\u00a6"     , "...");
		s = StringUtil.replace(s, "\u00e2\u0080\u009c"     , "\"");
		s = StringUtil.replace(s, "\u00e2\u0080\u009d"     , "\"");
		
		return s;
	}
	
	public static boolean isUrl(String url) {
		if(!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("www.") && !url.endsWith(".com") && !url.endsWith(".org") && !url.endsWith(".net")) {
			return false;
		}

		return true;
	}
}
