/*
 * Untitled text box holding up to 300*1024 characters of any text; it uses TextEditor's single
 * instance for its back and save commands and as listener, and getInputText returns the current
 * contents.
 */
package app.files;

import javax.microedition.lcdui.TextField;

import lib.TextBox;

public final class InputBox extends TextBox {

    public InputBox(String text) { // initial text of the box

        super(null, text, 300*(1024), TextField.ANY);  
    	//300 Kb text max

        this.addCommand(TextEditor.getInstance().backCommand); // screen commands
        this.addCommand(TextEditor.getInstance().saveCommand);
        this.setCommandListener(TextEditor.getInstance());
    }

    public final String getInputText() {
        return this.getString();
    }

}
