// Stand-in for Bukkit's chat colours: only what AlertChat uses.
package org.bukkit;

public enum ChatColor {
	WHITE('f');

	private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";
	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/**
	 * Turns the given char into the section sign where a colour or format code follows it.
	 */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
				// The code keeps its case here, while Bukkit also lowercases it.
				chars[i] = '\u00a7';
			}
		}
		return new String(chars);
	}
}
