/*
 * The class-file viewer program: a Menu of the storage that opens text files in the TextViewer
 * and dumps class files.
 */
package classfile.dzanis;

import classfile.Menu;
import classfile.Static;
import lib.Display;
import lib.MIDlet;

public class dzanis extends MIDlet {

    public static Display display;

    private Menu menu;

    static {
        Static.regClass(0);
        initStatics();
    }

    public static void initStatics() {
    }

    public dzanis() {
        display = Display.getDisplay(this);
    }

    public void startApp() {
        if (menu == null) {
            menu = new Menu(this);
        }
        menu.show(0);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
