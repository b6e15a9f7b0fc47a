/*
 * The file editor's list screen: a lib.List registered with the file editor's registry.
 */
package fileeditor.lib;

public class List extends lib.List {

    public static List instance;

    static {
        app.fileeditor.Static.regClass(0);
        initStatics();
    }

    public List(String title, int listType) {
        super(title, listType);
    }

    public static void initStatics() {
    }
}
