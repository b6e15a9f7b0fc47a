/*
 * Computes shifted hex values for a fixed list of rows. The user types one hex value, and its
 * distance from 0x2D2 becomes a shift. That shift is added to fourteen built-in constants (the
 * splash set or the title set) or to fourteen hex values the user typed, and each sum is shown in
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
     * tagSplashForm is the form that showTitleEditor fills, and it is reached through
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
     * Each label is the constant that computeSplashValues adds for that row, written as two hex
     * bytes: 2C DC is 0x2CDC = 11484 in the first row. The text starts empty and receives the
     * shifted value.
     */
    public StringItem splashValue1 = new StringItem("2C DC = ", "");
    public StringItem splashValue2 = new StringItem("2C F8 = ", "");
    public StringItem splashValue3 = new StringItem("2D BF = ", "");
    public StringItem splashValue4 = new StringItem("2E A1 = ", "");
    public StringItem splashValue5 = new StringItem("2F C1 = ", "");
    public StringItem splashValue6 = new StringItem("30 D7 = ", "");
    public StringItem splashValue7 = new StringItem("32 1B = ", "");
    public StringItem splashValue8 = new StringItem("33 65 = ", "");
    public StringItem splashValue9 = new StringItem("33 D4 = ", "");
    public StringItem splashValue10 = new StringItem("34 44 = ", "");
    public StringItem splashValue11 = new StringItem("34 FA = ", "");
    public StringItem splashValue12 = new StringItem("35 B9 = ", "");
    public StringItem splashValue13 = new StringItem("36 84 = ", "");
    public StringItem splashValue14 = new StringItem("38 4B = ", "");

    /**
     * Each label is the constant that computeTitleValues adds for that row, so 2F 7F here is
     * 0x2F7F = 12159.
     */
    public StringItem titleValue1 = new StringItem("2F 7F = ", "");
    public StringItem titleValue2 = new StringItem("2F 9B = ", "");
    public StringItem titleValue3 = new StringItem("30 62 = ", "");
    public StringItem titleValue4 = new StringItem("31 44 = ", "");
    public StringItem titleValue5 = new StringItem("32 64 = ", "");
    public StringItem titleValue6 = new StringItem("33 7A = ", "");
    public StringItem titleValue7 = new StringItem("34 BE = ", "");
    public StringItem titleValue8 = new StringItem("36 08 = ", "");
    public StringItem titleValue9 = new StringItem("36 77 = ", "");
    public StringItem titleValue10 = new StringItem("36 E7 = ", "");
    public StringItem titleValue11 = new StringItem("37 9D = ", "");
    public StringItem titleValue12 = new StringItem("38 5C = ", "");
    public StringItem titleValue13 = new StringItem("39 27 = ", "");
    public StringItem titleValue14 = new StringItem("3A EE = ", "");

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
    public TextField splashHexInput = new TextField("PNG Hex Value", "", 8, TextField.ANY);
    public TextField titleHexInput = new TextField("PNG Hex Value", "", 8, TextField.ANY);
	
    public TextField customHexInput = new TextField("PNG Hex Value", "", 8, TextField.ANY);
	
    public Command splashCommand = new Command("[ENG] Splash Screen", Command.OK, 1);

    public Command tagSplashCommand = new Command("[TAG] Splash Screen", Command.OK, 1);

    /**
     * These two commands share a label but are distinct objects, and commandAction tells them
     * apart only by identity, so each form must get its own one.
     */
    public Command computeSplashCommand = new Command("Execute", Command.OK, 1);
    public Command computeTitleCommand = new Command("Execute", Command.OK, 1);
	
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
    public int splashOffset, titleOffset, customOffset;
	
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
        splashCanvas.addCommand(splashCommand);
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
        } else if(command == splashCommand) {
		    showSplashEditor();
		} else if (command == computeSplashCommand) {
		    computeSplashValues();
		} else if (command == tagSplashCommand) {
		    showTitleEditor();
		} else if (command == computeTitleCommand) {
		    computeTitleValues();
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
     * Uses the same shift rule as computeSplashValues, but each row's base is its own label. For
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
     * Blanks the shift input and the fourteen results, then builds the splash form with the input
     * first and the rows below. The results are filled only when Execute calls
     * computeSplashValues.
     */
    public final void showSplashEditor() {
        splashHexInput.setString("");
        splashValue1.setText("");
        splashValue2.setText("");
        splashValue3.setText("");
        splashValue4.setText("");
        splashValue5.setText("");
        splashValue6.setText("");
        splashValue7.setText("");
        splashValue8.setText("");
        splashValue9.setText("");
        splashValue10.setText("");
        splashValue11.setText("");
        splashValue12.setText("");
        splashValue13.setText("");
        splashValue14.setText("");
		
        engSplashForm.append(splashHexInput);
        engSplashForm.append(splashValue1);
        engSplashForm.append(splashValue2);
        engSplashForm.append(splashValue3);
        engSplashForm.append(splashValue4);
        engSplashForm.append(splashValue5);
        engSplashForm.append(splashValue6);
        engSplashForm.append(splashValue7);
        engSplashForm.append(splashValue8);
        engSplashForm.append(splashValue9);
        engSplashForm.append(splashValue10);
        engSplashForm.append(splashValue11);
        engSplashForm.append(splashValue12);
        engSplashForm.append(splashValue13);
        engSplashForm.append(splashValue14);

        engSplashForm.addCommand(computeSplashCommand);
        engSplashForm.addCommand(backCommand);

        engSplashForm.setCommandListener(this);
        display.setCurrent(engSplashForm);
	}
	
    /**
     * For example, input 2D2 gives shift 0, so every row shows its own label value (first row
     * 2CDC). Input 300 (768) gives shift 46, so the first row becomes 11484 + 46 = 11530 = 2D0A.
     */
    public final void computeSplashValues() {
        // Entered value relative to the base 0x2D2, added to each known offset
        splashOffset = Integer.parseInt(splashHexInput.getString(), 16) -722;

        // Each constant equals its row's label read as hex, so the rows keep the same ascending
        // order as the labels.
        splashValue1.setText(Integer.toHexString(splashOffset + 11484).toUpperCase() + "\n");
        splashValue2.setText(Integer.toHexString(splashOffset + 11512).toUpperCase() + "\n");
        splashValue3.setText(Integer.toHexString(splashOffset + 11711).toUpperCase() + "\n");
        splashValue4.setText(Integer.toHexString(splashOffset + 11937).toUpperCase() + "\n");
        splashValue5.setText(Integer.toHexString(splashOffset + 12225).toUpperCase() + "\n");
        splashValue6.setText(Integer.toHexString(splashOffset + 12503).toUpperCase() + "\n");
        splashValue7.setText(Integer.toHexString(splashOffset + 12827).toUpperCase() + "\n");
        splashValue8.setText(Integer.toHexString(splashOffset + 13157).toUpperCase() + "\n");
        splashValue9.setText(Integer.toHexString(splashOffset + 13268).toUpperCase() + "\n");
        splashValue10.setText(Integer.toHexString(splashOffset + 13380).toUpperCase() + "\n");
        splashValue11.setText(Integer.toHexString(splashOffset + 13562).toUpperCase() + "\n");
        splashValue12.setText(Integer.toHexString(splashOffset + 13753).toUpperCase() + "\n");
        splashValue13.setText(Integer.toHexString(splashOffset + 13956).toUpperCase() + "\n");
        splashValue14.setText(Integer.toHexString(splashOffset + 14411).toUpperCase() + "\n");
	}
	
    /**
     * Works like showSplashEditor but fills tagSplashForm with the title input and title rows.
     */
    public final void showTitleEditor() {
        titleHexInput.setString("");
        titleValue1.setText("");
        titleValue2.setText("");
        titleValue3.setText("");
        titleValue4.setText("");
        titleValue5.setText("");
        titleValue6.setText("");
        titleValue7.setText("");
        titleValue8.setText("");
        titleValue9.setText("");
        titleValue10.setText("");
        titleValue11.setText("");
        titleValue12.setText("");
        titleValue13.setText("");
        titleValue14.setText("");
		
        tagSplashForm.append(titleHexInput);
        tagSplashForm.append(titleValue1);
        tagSplashForm.append(titleValue2);
        tagSplashForm.append(titleValue3);
        tagSplashForm.append(titleValue4);
        tagSplashForm.append(titleValue5);
        tagSplashForm.append(titleValue6);
        tagSplashForm.append(titleValue7);
        tagSplashForm.append(titleValue8);
        tagSplashForm.append(titleValue9);
        tagSplashForm.append(titleValue10);
        tagSplashForm.append(titleValue11);
        tagSplashForm.append(titleValue12);
        tagSplashForm.append(titleValue13);
        tagSplashForm.append(titleValue14);
		
        tagSplashForm.addCommand(computeTitleCommand);
        tagSplashForm.addCommand(backCommand);

        tagSplashForm.setCommandListener(this);
        display.setCurrent(tagSplashForm);
	}

    /**
     * Uses the same shift rule as the splash set, with the title constants as bases. Input 2D2
     * reproduces the labels, and input 2E2 gives shift 16, so the first row becomes 12159 + 16 =
     * 12175 = 2F8F. Empty or non-hex input throws NumberFormatException from parseInt.
     */
    public final void computeTitleValues() {
        titleOffset = Integer.parseInt(titleHexInput.getString(), 16) -722;

        // The constants rise with their labels, and the last one, 15086, is 0x3AEE.
        titleValue1.setText(Integer.toHexString(titleOffset + 12159).toUpperCase() + "\n");
        titleValue2.setText(Integer.toHexString(titleOffset + 12187).toUpperCase() + "\n");
        titleValue3.setText(Integer.toHexString(titleOffset + 12386).toUpperCase() + "\n");
        titleValue4.setText(Integer.toHexString(titleOffset + 12612).toUpperCase() + "\n");
        titleValue5.setText(Integer.toHexString(titleOffset + 12900).toUpperCase() + "\n");
        titleValue6.setText(Integer.toHexString(titleOffset + 13178).toUpperCase() + "\n");
        titleValue7.setText(Integer.toHexString(titleOffset + 13502).toUpperCase() + "\n");
        titleValue8.setText(Integer.toHexString(titleOffset + 13832).toUpperCase() + "\n");
        titleValue9.setText(Integer.toHexString(titleOffset + 13943).toUpperCase() + "\n");
        titleValue10.setText(Integer.toHexString(titleOffset + 14055).toUpperCase() + "\n");
        titleValue11.setText(Integer.toHexString(titleOffset + 14237).toUpperCase() + "\n");
        titleValue12.setText(Integer.toHexString(titleOffset + 14428).toUpperCase() + "\n");
        titleValue13.setText(Integer.toHexString(titleOffset + 14631).toUpperCase() + "\n");
        titleValue14.setText(Integer.toHexString(titleOffset + 15086).toUpperCase() + "\n");
	}
}
