/*
 * Receives the raw key codes of a canvas: -1..-7 device keys, 35 '#', 42 '*', 48-57 digits.
 */
package app.files;

public interface CommandHandler
{
	void handleKey(int keyCode);
}
