// Stand-in for the teechart library's Language: there are no translations, the key is the text.
package com.talverex.teechart.languages;

public class Language {

	public static String getString(String key) {
		return key;
	}
}
