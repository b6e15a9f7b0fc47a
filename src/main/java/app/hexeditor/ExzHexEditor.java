/*
 * Computes shifted hex values for a fixed list of rows. The user types one hex value, and its
 * distance from 0x2D2 becomes a shift. That shift is added to fourteen built-in constants (the
 * [ENG] or the [TAG] splash set) or to fourteen hex values the user typed, and each sum is shown in
 * uppercase hex beside its row. The splash canvas offers commands that commandAction sends to a
 * show method, which resets items and appends them to a form; that form's Execute command then
 * leads to the matching compute method. Forms and items are shared fields reused on every visit,
 * so Back empties every form before returning to the canvas.
 */
package app.hexeditor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;
import lib.MIDlet;

public class ExzHexEditor extends MIDlet implements CommandListener {
    /**
     * This one display instance shows every screen, the canvas and all forms alike.
     */
    public Display display = Display.getDisplay(this);

    public Form engSplashForm = new Form("[ENG] Splash Screen Hex Values");
    public Form engTitleForm  = new Form("[ENG] StartPage Title Hex Values");

    /**
     * tagSplashForm is the form that showTagSplashEditor fills, and it is reached through
     * tagSplashCommand.
     */
    public Form tagSplashForm = new Form("[TAG] Splash Screen Hex Values");
    public Form tagTitleForm = new Form("[TAG] StartPage Title Hex Values");

    /**
     * editForm collects the fourteen user-typed base values, and resultForm shows them again with
     * the shift input above and their shifted results.
     */
    public Form editForm = new Form("Edit Hex Value");
    public Form resultForm   = new Form("Edit Hex Value");

    public SplashCanvas splashCanvas = new SplashCanvas();

    /**
     * Each label is the constant that computeEngSplashValues adds for that row, written as two hex
     * bytes: 2C DC is 0x2CDC = 11484 in the first row. The text starts empty and receives the
     * shifted value.
     */
    public StringItem engSplashValue1 = new StringItem("2C DC = ", "");
    public StringItem engSplashValue2 = new StringItem("2C F8 = ", "");
    public StringItem engSplashValue3 = new StringItem("2D BF = ", "");
    public StringItem engSplashValue4 = new StringItem("2E A1 = ", "");
    public StringItem engSplashValue5 = new StringItem("2F C1 = ", "");
    public StringItem engSplashValue6 = new StringItem("30 D7 = ", "");
    public StringItem engSplashValue7 = new StringItem("32 1B = ", "");
    public StringItem engSplashValue8 = new StringItem("33 65 = ", "");
    public StringItem engSplashValue9 = new StringItem("33 D4 = ", "");
    public StringItem engSplashValue10 = new StringItem("34 44 = ", "");
    public StringItem engSplashValue11 = new StringItem("34 FA = ", "");
    public StringItem engSplashValue12 = new StringItem("35 B9 = ", "");
    public StringItem engSplashValue13 = new StringItem("36 84 = ", "");
    public StringItem engSplashValue14 = new StringItem("38 4B = ", "");

    /**
     * Each label is the constant that computeTagSplashValues adds for that row, so 2F 7F here is
     * 0x2F7F = 12159.
     */
    public StringItem tagSplashValue1 = new StringItem("2F 7F = ", "");
    public StringItem tagSplashValue2 = new StringItem("2F 9B = ", "");
    public StringItem tagSplashValue3 = new StringItem("30 62 = ", "");
    public StringItem tagSplashValue4 = new StringItem("31 44 = ", "");
    public StringItem tagSplashValue5 = new StringItem("32 64 = ", "");
    public StringItem tagSplashValue6 = new StringItem("33 7A = ", "");
    public StringItem tagSplashValue7 = new StringItem("34 BE = ", "");
    public StringItem tagSplashValue8 = new StringItem("36 08 = ", "");
    public StringItem tagSplashValue9 = new StringItem("36 77 = ", "");
    public StringItem tagSplashValue10 = new StringItem("36 E7 = ", "");
    public StringItem tagSplashValue11 = new StringItem("37 9D = ", "");
    public StringItem tagSplashValue12 = new StringItem("38 5C = ", "");
    public StringItem tagSplashValue13 = new StringItem("39 27 = ", "");
    public StringItem tagSplashValue14 = new StringItem("3A EE = ", "");

    /**
     * These start blank. showCustomResult copies each edit input into the label, and
     * computeCustomResult parses that label back as hex, so a label must hold only hex digits and
     * can have no space like the fixed labels.
     */
    public StringItem customValue1 = new StringItem("", "");
    public StringItem customValue2 = new StringItem("", "");
    public StringItem customValue3 = new StringItem("", "");
    public StringItem customValue4 = new StringItem("", "");
    public StringItem customValue5 = new StringItem("", "");
    public StringItem customValue6 = new StringItem("", "");
    public StringItem customValue7 = new StringItem("", "");
    public StringItem customValue8 = new StringItem("", "");
    public StringItem customValue9 = new StringItem("", "");
    public StringItem customValue10 = new StringItem("", "");
    public StringItem customValue11 = new StringItem("", "");
    public StringItem customValue12 = new StringItem("", "");
    public StringItem customValue13 = new StringItem("", "");
    public StringItem customValue14 = new StringItem("", "");

    /**
     * The input is capped at 8 characters and uses ANY so the letters A to F can be typed. Any
     * character that is not hex, or an empty field, makes parseInt throw when Execute is pressed.
     */
    public TextField engSplashHexInput = new TextField("PNG Hex Value", "", 8, TextField.ANY);
    public TextField tagSplashHexInput = new TextField("PNG Hex Value", "", 8, TextField.ANY);
	
    public TextField customHexInput = new TextField("PNG Hex Value", "", 8, TextField.ANY);
	
    public Command engSplashCommand = new Command("[ENG] Splash Screen", Command.OK, 1);

    public Command tagSplashCommand = new Command("[TAG] Splash Screen", Command.OK, 1);

    /**
     * These two commands share a label but are distinct objects, and commandAction tells them
     * apart only by identity, so each form must get its own one.
     */
    public Command computeEngSplashCommand = new Command("Execute", Command.OK, 1);
    public Command computeTagSplashCommand = new Command("Execute", Command.OK, 1);
	
    public Command customHexCommand = new Command("Custom Hex", Command.OK, 1);
    /**
     * applyCustomCommand moves from the edit form to the result form, and computeCustomCommand
     * fills in the results. They are told apart by identity like the pair above.
     */
    public Command applyCustomCommand = new Command("Execute", Command.OK, 1);
    public Command computeCustomCommand = new Command("Execute", Command.OK, 1);
	
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public Command exitCommand = new Command("Exit", Command.EXIT, 0);

    /**
     * Each of these inputs becomes one custom row, and its text, capped at 10 characters, later
     * becomes that row's label.
     */
    public TextField editHexInput1 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput2 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput3 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput4 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput5 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput6 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput7 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput8 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput9 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput10 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput11 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput12 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput13 = new TextField("Hex Value", "", 10, TextField.ANY);
    public TextField editHexInput14 = new TextField("Hex Value", "", 10, TextField.ANY); 
	
    /**
     * Each compute method stores its own shift here before using it, so the field only keeps the
     * last value computed.
     */
    public int engSplashOffset, tagSplashOffset, customOffset;
	
    public ExzHexEditor() {
        new Form("NoVaByTe HeX EdItOr");

        new StringItem("01 02 = ", "");
        new StringItem("0F 84 = ", "");
        new StringItem("19 16 = ", "");
        new StringItem("1D 96 = ", "");
        new StringItem("2A 0E = ", "");
        new StringItem("01 02 = ", "");
        new StringItem("12 94 = ", "");
        new StringItem("1D FA = ", "");
        new StringItem("20 39 = ", "");
        new StringItem("2C B1 = ", "");

        new TextField("Start Title Hex Value", "", 8, TextField.ANY);
        new TextField("Start Title Hex Value", "", 8, TextField.ANY);

        new Command("[ENG] Start Page Title", Command.OK, 1);
        new Command("[TAG] Start Page Title", Command.OK, 1);
        new Command("Execute", Command.OK, 1);
        new Command("Execute", Command.OK, 1);
	}
	
    /**
     * The MIDlet, not the canvas, is set as listener, so every canvas command reaches
     * commandAction below.
     */
    public void startApp() {
        splashCanvas.repaint();
        splashCanvas.setFullScreenMode(false);
        splashCanvas.addCommand(engSplashCommand);
        splashCanvas.addCommand(tagSplashCommand);
        splashCanvas.addCommand(customHexCommand);
        splashCanvas.addCommand(exitCommand);
        splashCanvas.setCommandListener(this);		
        display.setCurrent(splashCanvas);
    }
	
    public void pauseApp() {
    }
	
    public void destroyApp(boolean unconditional) {
    }
	
    /**
     * Commands are matched with == against the fields above, so a command object created elsewhere
     * with the same label would fall through every branch.
     */
    public void commandAction(Command command, Displayable displayable) {
        if (command == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        } else if(command == engSplashCommand) {
		    showEngSplashEditor();
		} else if (command == computeEngSplashCommand) {
		    computeEngSplashValues();
		} else if (command == tagSplashCommand) {
		    showTagSplashEditor();
		} else if (command == computeTagSplashCommand) {
		    computeTagSplashValues();
		} else if (command == customHexCommand) {
		    showCustomEditor();
		} else if (command == applyCustomCommand) {
		    showCustomResult();
		} else if (command == computeCustomCommand) {
		    computeCustomResult();
		} else if(command == backCommand) {
		    engSplashForm.deleteAll();
            engTitleForm.deleteAll();

            tagSplashForm.deleteAll();
            tagTitleForm.deleteAll();

            editForm.deleteAll();
            resultForm.deleteAll();

		    display.setCurrent(splashCanvas);
		    splashCanvas.repaint();
		}
	}
	
    /**
     * Blanks the fourteen inputs so each visit starts empty, then builds the edit form. The typed
     * values are used only when Execute reaches showCustomResult.
     */
    public final void showCustomEditor () {
        editHexInput1.setString("");
        editHexInput2.setString("");
        editHexInput3.setString("");
        editHexInput4.setString("");
        editHexInput5.setString("");
        editHexInput6.setString("");
        editHexInput7.setString("");
        editHexInput8.setString("");
        editHexInput9.setString("");
        editHexInput10.setString("");
        editHexInput11.setString("");
        editHexInput12.setString("");
        editHexInput13.setString("");
        editHexInput14.setString(""); 
			
        editForm.append(editHexInput1);
        editForm.append(editHexInput2);
        editForm.append(editHexInput3);
        editForm.append(editHexInput4);
        editForm.append(editHexInput5);
        editForm.append(editHexInput6);
        editForm.append(editHexInput7);
        editForm.append(editHexInput8);
        editForm.append(editHexInput9);
        editForm.append(editHexInput10);
        editForm.append(editHexInput11);
        editForm.append(editHexInput12);
        editForm.append(editHexInput13);
        editForm.append(editHexInput14);

        editForm.addCommand(applyCustomCommand);
        editForm.addCommand(backCommand);

        editForm.setCommandListener(this);
        display.setCurrent(editForm);
	}
	
    /**
     * Turns the typed values into row labels, uppercased to match the fixed labels, and builds
     * resultForm with a fresh shift input above them. The labels are stored as text and parsed
     * later by computeCustomResult.
     */
    public final void showCustomResult () {
        customValue1.setLabel(editHexInput1.getString().toUpperCase());
        customValue2.setLabel(editHexInput2.getString().toUpperCase());
        customValue3.setLabel(editHexInput3.getString().toUpperCase());
        customValue4.setLabel(editHexInput4.getString().toUpperCase());
        customValue5.setLabel(editHexInput5.getString().toUpperCase());
        customValue6.setLabel(editHexInput6.getString().toUpperCase());
        customValue7.setLabel(editHexInput7.getString().toUpperCase());
        customValue8.setLabel(editHexInput8.getString().toUpperCase());
        customValue9.setLabel(editHexInput9.getString().toUpperCase());
        customValue10.setLabel(editHexInput10.getString().toUpperCase());
        customValue11.setLabel(editHexInput11.getString().toUpperCase());
        customValue12.setLabel(editHexInput12.getString().toUpperCase());
        customValue13.setLabel(editHexInput13.getString().toUpperCase());
        customValue14.setLabel(editHexInput14.getString().toUpperCase());
		
		// Clears results from any earlier visit so old sums are not shown beside new labels.
		customHexInput.setString("");
        customValue1.setText("");
        customValue2.setText("");
        customValue3.setText("");
        customValue4.setText("");
        customValue5.setText("");
        customValue6.setText("");
        customValue7.setText("");
        customValue8.setText("");
        customValue9.setText("");
        customValue10.setText("");
        customValue11.setText("");
        customValue12.setText("");
        customValue13.setText("");
        customValue14.setText("");

        resultForm.append(customHexInput);
        resultForm.append(customValue1);
        resultForm.append(customValue2);
        resultForm.append(customValue3);
        resultForm.append(customValue4);
        resultForm.append(customValue5);
        resultForm.append(customValue6);
        resultForm.append(customValue7);
        resultForm.append(customValue8);
        resultForm.append(customValue9);
        resultForm.append(customValue10);
        resultForm.append(customValue11);
        resultForm.append(customValue12);
        resultForm.append(customValue13);
        resultForm.append(customValue14);

        resultForm.addCommand(backCommand);
        resultForm.addCommand(computeCustomCommand);
        
        resultForm.setCommandListener(this);
        display.setCurrent(resultForm);
	}
	
    /**
     * Uses the same shift rule as computeEngSplashValues, but each row's base is its own label. For
     * example, shift input 2E2 (738) gives 738 - 722 = 16, so a label 1A (26) shows " = 2A". An
     * empty or non-hex shift input or label makes parseInt throw NumberFormatException, which
     * nothing here catches.
     */
    public final void computeCustomResult () {
        // Entered value relative to the base 0x2D2, added to each custom hex label
        customOffset = Integer.parseInt(customHexInput.getString(), 16) -722;

        // The text begins with " = " because custom labels lack the suffix the fixed labels carry,
        // and "\n" keeps each row on its own line. A negative sum prints as 32-bit two's
        // complement: label 0 with shift input 0 gives -722, shown as FFFFFD2E.
        customValue1.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue1.getLabel(), 16)).toUpperCase() + "\n");
        customValue2.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue2.getLabel(), 16)).toUpperCase() + "\n");
        customValue3.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue3.getLabel(), 16)).toUpperCase() + "\n");
        customValue4.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue4.getLabel(), 16)).toUpperCase() + "\n");
        customValue5.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue5.getLabel(), 16)).toUpperCase() + "\n");
        customValue6.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue6.getLabel(), 16)).toUpperCase() + "\n");
        customValue7.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue7.getLabel(), 16)).toUpperCase() + "\n");
        customValue8.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue8.getLabel(), 16)).toUpperCase() + "\n");
        customValue9.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue9.getLabel(), 16)).toUpperCase() + "\n");
        customValue10.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue10.getLabel(), 16)).toUpperCase() + "\n");
        customValue11.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue11.getLabel(), 16)).toUpperCase() + "\n");
        customValue12.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue12.getLabel(), 16)).toUpperCase() + "\n");
        customValue13.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue13.getLabel(), 16)).toUpperCase() + "\n");
        customValue14.setText(" = " + Integer.toHexString(customOffset + Integer.parseInt(customValue14.getLabel(), 16)).toUpperCase() + "\n");
	}
	
    /**
     * Blanks the shift input and the fourteen results, then builds the [ENG] splash form with the
     * input first and the rows below. The results are filled only when Execute calls
     * computeEngSplashValues.
     */
    public final void showEngSplashEditor() {
        engSplashHexInput.setString("");
        engSplashValue1.setText("");
        engSplashValue2.setText("");
        engSplashValue3.setText("");
        engSplashValue4.setText("");
        engSplashValue5.setText("");
        engSplashValue6.setText("");
        engSplashValue7.setText("");
        engSplashValue8.setText("");
        engSplashValue9.setText("");
        engSplashValue10.setText("");
        engSplashValue11.setText("");
        engSplashValue12.setText("");
        engSplashValue13.setText("");
        engSplashValue14.setText("");
		
        engSplashForm.append(engSplashHexInput);
        engSplashForm.append(engSplashValue1);
        engSplashForm.append(engSplashValue2);
        engSplashForm.append(engSplashValue3);
        engSplashForm.append(engSplashValue4);
        engSplashForm.append(engSplashValue5);
        engSplashForm.append(engSplashValue6);
        engSplashForm.append(engSplashValue7);
        engSplashForm.append(engSplashValue8);
        engSplashForm.append(engSplashValue9);
        engSplashForm.append(engSplashValue10);
        engSplashForm.append(engSplashValue11);
        engSplashForm.append(engSplashValue12);
        engSplashForm.append(engSplashValue13);
        engSplashForm.append(engSplashValue14);

        engSplashForm.addCommand(computeEngSplashCommand);
        engSplashForm.addCommand(backCommand);

        engSplashForm.setCommandListener(this);
        display.setCurrent(engSplashForm);
	}
	
    /**
     * For example, input 2D2 gives shift 0, so every row shows its own label value (first row
     * 2CDC). Input 300 (768) gives shift 46, so the first row becomes 11484 + 46 = 11530 = 2D0A.
     */
    public final void computeEngSplashValues() {
        // Entered value relative to the base 0x2D2, added to each known offset
        engSplashOffset = Integer.parseInt(engSplashHexInput.getString(), 16) -722;

        // Each constant equals its row's label read as hex, so the rows keep the same ascending
        // order as the labels.
        engSplashValue1.setText(Integer.toHexString(engSplashOffset + 11484).toUpperCase() + "\n");
        engSplashValue2.setText(Integer.toHexString(engSplashOffset + 11512).toUpperCase() + "\n");
        engSplashValue3.setText(Integer.toHexString(engSplashOffset + 11711).toUpperCase() + "\n");
        engSplashValue4.setText(Integer.toHexString(engSplashOffset + 11937).toUpperCase() + "\n");
        engSplashValue5.setText(Integer.toHexString(engSplashOffset + 12225).toUpperCase() + "\n");
        engSplashValue6.setText(Integer.toHexString(engSplashOffset + 12503).toUpperCase() + "\n");
        engSplashValue7.setText(Integer.toHexString(engSplashOffset + 12827).toUpperCase() + "\n");
        engSplashValue8.setText(Integer.toHexString(engSplashOffset + 13157).toUpperCase() + "\n");
        engSplashValue9.setText(Integer.toHexString(engSplashOffset + 13268).toUpperCase() + "\n");
        engSplashValue10.setText(Integer.toHexString(engSplashOffset + 13380).toUpperCase() + "\n");
        engSplashValue11.setText(Integer.toHexString(engSplashOffset + 13562).toUpperCase() + "\n");
        engSplashValue12.setText(Integer.toHexString(engSplashOffset + 13753).toUpperCase() + "\n");
        engSplashValue13.setText(Integer.toHexString(engSplashOffset + 13956).toUpperCase() + "\n");
        engSplashValue14.setText(Integer.toHexString(engSplashOffset + 14411).toUpperCase() + "\n");
	}
	
    /**
     * Works like showEngSplashEditor but fills tagSplashForm with the [TAG] input and rows.
     */
    public final void showTagSplashEditor() {
        tagSplashHexInput.setString("");
        tagSplashValue1.setText("");
        tagSplashValue2.setText("");
        tagSplashValue3.setText("");
        tagSplashValue4.setText("");
        tagSplashValue5.setText("");
        tagSplashValue6.setText("");
        tagSplashValue7.setText("");
        tagSplashValue8.setText("");
        tagSplashValue9.setText("");
        tagSplashValue10.setText("");
        tagSplashValue11.setText("");
        tagSplashValue12.setText("");
        tagSplashValue13.setText("");
        tagSplashValue14.setText("");
		
        tagSplashForm.append(tagSplashHexInput);
        tagSplashForm.append(tagSplashValue1);
        tagSplashForm.append(tagSplashValue2);
        tagSplashForm.append(tagSplashValue3);
        tagSplashForm.append(tagSplashValue4);
        tagSplashForm.append(tagSplashValue5);
        tagSplashForm.append(tagSplashValue6);
        tagSplashForm.append(tagSplashValue7);
        tagSplashForm.append(tagSplashValue8);
        tagSplashForm.append(tagSplashValue9);
        tagSplashForm.append(tagSplashValue10);
        tagSplashForm.append(tagSplashValue11);
        tagSplashForm.append(tagSplashValue12);
        tagSplashForm.append(tagSplashValue13);
        tagSplashForm.append(tagSplashValue14);
		
        tagSplashForm.addCommand(computeTagSplashCommand);
        tagSplashForm.addCommand(backCommand);

        tagSplashForm.setCommandListener(this);
        display.setCurrent(tagSplashForm);
	}

    /**
     * Uses the same shift rule as the [ENG] splash set, with the [TAG] constants as bases. Input
     * 2D2 reproduces the labels, and input 2E2 gives shift 16, so the first row becomes 12159 + 16 =
     * 12175 = 2F8F. Empty or non-hex input throws NumberFormatException from parseInt.
     */
    public final void computeTagSplashValues() {
        tagSplashOffset = Integer.parseInt(tagSplashHexInput.getString(), 16) -722;

        // The constants rise with their labels, and the last one, 15086, is 0x3AEE.
        tagSplashValue1.setText(Integer.toHexString(tagSplashOffset + 12159).toUpperCase() + "\n");
        tagSplashValue2.setText(Integer.toHexString(tagSplashOffset + 12187).toUpperCase() + "\n");
        tagSplashValue3.setText(Integer.toHexString(tagSplashOffset + 12386).toUpperCase() + "\n");
        tagSplashValue4.setText(Integer.toHexString(tagSplashOffset + 12612).toUpperCase() + "\n");
        tagSplashValue5.setText(Integer.toHexString(tagSplashOffset + 12900).toUpperCase() + "\n");
        tagSplashValue6.setText(Integer.toHexString(tagSplashOffset + 13178).toUpperCase() + "\n");
        tagSplashValue7.setText(Integer.toHexString(tagSplashOffset + 13502).toUpperCase() + "\n");
        tagSplashValue8.setText(Integer.toHexString(tagSplashOffset + 13832).toUpperCase() + "\n");
        tagSplashValue9.setText(Integer.toHexString(tagSplashOffset + 13943).toUpperCase() + "\n");
        tagSplashValue10.setText(Integer.toHexString(tagSplashOffset + 14055).toUpperCase() + "\n");
        tagSplashValue11.setText(Integer.toHexString(tagSplashOffset + 14237).toUpperCase() + "\n");
        tagSplashValue12.setText(Integer.toHexString(tagSplashOffset + 14428).toUpperCase() + "\n");
        tagSplashValue13.setText(Integer.toHexString(tagSplashOffset + 14631).toUpperCase() + "\n");
        tagSplashValue14.setText(Integer.toHexString(tagSplashOffset + 15086).toUpperCase() + "\n");
	}
}
